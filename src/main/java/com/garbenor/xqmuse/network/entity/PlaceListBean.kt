/*
 * Wraps one page of Place results with the page count and total count.
 */
package com.garbenor.xqmuse.network.entity

class PlaceListBean(val list: List<Place>, val pages: Int, val total: Int)
