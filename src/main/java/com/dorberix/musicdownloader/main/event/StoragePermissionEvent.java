package com.dorberix.musicdownloader.main.event;

import com.dorberix.musicdownloader.common.eventbus.EventPublisher;

/**
 * 存储权限授权事件
 */
public class StoragePermissionEvent extends EventPublisher {

}//end class
