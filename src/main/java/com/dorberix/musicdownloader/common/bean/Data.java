/*
 * Empty Serializable base type for data classes.
 */
package com.dorberix.musicdownloader.common.bean;

import java.io.Serializable;

public class Data implements Serializable {
}
