/*
 * Empty model type that only inherits EventPublisher's behavior.
 */
package com.dorberix.musicdownloader.common.model;

import com.dorberix.musicdownloader.common.eventbus.EventPublisher;

public class CommonModel extends EventPublisher {
}
