/*
 * Builds the URLs of the tree animations and level-up sounds from the API base URL. Every value is
 * a getter, so it is rebuilt on each read and follows RRetrofit.baseUrl() if that changes.
 */
package com.garbenor.xqmuse.utils

import com.garbenor.xqmuse.network.RRetrofit

/**
 * 常量：生命之树各等级的动画（APNG）与升级音频。
 * The backend serves these files under media/tree/; each value is the file's full URL there.
 */
object Const {

    /**
     * No separator is inserted, so baseUrl() must end with a slash: a base "X/" with "level_2.wav"
     * gives "X/media/tree/level_2.wav".
     */
    private fun tree(name: String): String = RRetrofit.baseUrl() + "media/tree/" + name

    /**
     * 升级时的音频
     */
    object VOICE_TREE {
        /**
         * Sounds exist for levels 2 to 10 only; level 1 has none.
         */
        val LEVEL_2: String get() = tree("level_2.wav")
        val LEVEL_3: String get() = tree("level_3.wav")
        val LEVEL_4: String get() = tree("level_4.wav")
        val LEVEL_5: String get() = tree("level_5.wav")
        val LEVEL_6: String get() = tree("level_6.wav")
        val LEVEL_7: String get() = tree("level_7.wav")
        val LEVEL_8: String get() = tree("level_8.wav")
        val LEVEL_9: String get() = tree("level_9.wav")
        val LEVEL_10: String get() = tree("level_10.wav")
    }

    /**
     * 树的动画
     */
    object APNG_TREE {
        val LEVEL_1: String get() = tree("level_1.png")
        val LEVEL_2: String get() = tree("level_2.png")
        val LEVEL_3: String get() = tree("level_3.png")
        val LEVEL_4: String get() = tree("level_4.png")
        val LEVEL_5: String get() = tree("level_5.png")
        val LEVEL_6: String get() = tree("level_6.png")
        val LEVEL_7: String get() = tree("level_7.png")
        val LEVEL_8: String get() = tree("level_8.png")
        val LEVEL_9: String get() = tree("level_9.png")
        val LEVEL_10: String get() = tree("level_10.png")
        /**
         * Besides the ten level animations, two effect animations share the same folder.
         */
        val SUNSHINE: String get() = tree("sunshine.png")
        val WATER: String get() = tree("water.png")
    }
}
