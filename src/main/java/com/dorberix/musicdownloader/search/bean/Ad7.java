/*
 * Marks a list position for an ad row, with view type 3.
 */
package com.dorberix.musicdownloader.search.bean;

import com.dorberix.musicdownloader.common.bean.Data;

public class Ad7 extends Data {
}
