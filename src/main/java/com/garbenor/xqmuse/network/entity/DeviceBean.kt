/*
 * Pairs a device address with its display name.
 */
package com.garbenor.xqmuse.network.entity

data class DeviceBean(val address:String,
                      val name:String)
