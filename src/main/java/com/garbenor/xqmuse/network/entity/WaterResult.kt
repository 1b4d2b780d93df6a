/*
 * Immutable result holding growth value, tree level type, next-level flag, energy value and
 * status.
 */
package com.garbenor.xqmuse.network.entity

data class WaterResult(val growthValue:Int,val treeLevelType:Int,val isNext:Boolean,val nextLevel:Int,val energyValue:Int,val status:Int)
