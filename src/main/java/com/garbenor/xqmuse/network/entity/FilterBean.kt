/*
 * Holds four lists of FilterItem options, each a separate filter category.
 */
package com.garbenor.xqmuse.network.entity

import java.util.ArrayList

data class FilterBean(val fitnessPosition: ArrayList<FilterItem>, val difficulty: ArrayList<FilterItem>,
                      val time: ArrayList<FilterItem>, val fitnessType: ArrayList<FilterItem>)
