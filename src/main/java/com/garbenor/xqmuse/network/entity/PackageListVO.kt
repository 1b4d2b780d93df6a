package com.garbenor.xqmuse.network.entity

/**
 * 套餐 (BuyInfo's list; no screen reads its fields)
 */
class PackageListVO
