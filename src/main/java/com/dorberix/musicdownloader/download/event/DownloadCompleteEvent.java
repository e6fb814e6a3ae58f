/*
 * Marker event with no fields, published when a download completes.
 */
package com.dorberix.musicdownloader.download.event;

import com.dorberix.musicdownloader.common.eventbus.EventPublisher;

public class DownloadCompleteEvent extends EventPublisher {

}
