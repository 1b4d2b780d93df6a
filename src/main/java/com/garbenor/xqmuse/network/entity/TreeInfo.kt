/*
 * Holds a user's tree state (energy, sign-in, tasks, status and level) and maps the mutable
 * treeLevelType to the audio, text, animation and image for that level. Each derived property is
 * recomputed on every read, so changing treeLevelType switches all of them at once. The mappings
 * cover levels 1 to 10 but treat other values differently: the audio gives an empty string, the
 * message gives the seed text, and the animation and dead image fall back to level 1.
 */
package com.garbenor.xqmuse.network.entity

import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.utils.Const

data class TreeInfo(
    //能量值
    var energyValue: Int,
    //总能量值
    var total: Int,
    var totalEnergyValue: Int,
    //签到一次，增长的能量值
    val growthValue: Int,
    //是否签到
    val isSign: Int,
    //距离下个等级需要多少能量值
    val nextLevel: Int,
    val sowAgain: Int,
    var status: Int,
    //任务一
    val taskOne: Int,
    //任务二
    val taskTwo: Int,
    var treeLevelType: Int
)
{
    /**
     * 升级时的音频
     */
    val levelUpAudio: String
        get() = when (treeLevelType)
        {
            // Level 1 has no case here, so a treeLevelType of 1 yields an empty string, just as 0
            // or 11 do.
            2 -> Const.VOICE_TREE.LEVEL_2
            3 -> Const.VOICE_TREE.LEVEL_3
            4 -> Const.VOICE_TREE.LEVEL_4
            5 -> Const.VOICE_TREE.LEVEL_5
            6 -> Const.VOICE_TREE.LEVEL_6
            7 -> Const.VOICE_TREE.LEVEL_7
            8 -> Const.VOICE_TREE.LEVEL_8
            9 -> Const.VOICE_TREE.LEVEL_9
            10 -> Const.VOICE_TREE.LEVEL_10
            else -> ""
        }

    /**
     * 等级名字
     */
    val levelName: String
        get() = when (treeLevelType)
        {
            // Level 1 and any unmatched value, such as 0, share the seed message in the else
            // branch below.
            2 -> "恭喜您，种子发芽了，爱的旅程已经开始，为你加油!"
            3 -> "幼苗拔地而起，智慧悄然萌发，前方的道路，更加的明亮，继续努力吧!"
            4 -> "树苗在成长，内心变得更加的柔软包容。未来正在向你招手。"
            5 -> "小树扎下了深深的根，离爱的梦想越来越近，继续坚持吧。"
            6 -> "大树已枝繁叶茂，自由的伸展，你的努力成就了这份美好，未来将更加的璀璨。"
            7 -> "智慧之花即将绽放，满载着希望与能量，前路无限的可能!"
            8 -> "恭喜你，智慧的花朵已经绽放，让我们走在充满芬芳的道路上吧!"
            9 -> "智慧之花开满枝头，满满的活力和美好，向你涌来了"
            10 -> "真爱的果实已挂满枝头，丰盛而充实，人生如此美好，感谢您的浇灌!"
            else -> "亲爱的家人，生命之树的种子已植入这片沃土，请以农夫的心态用心浇灌，为你加油哦。"
        }

    val treeApng: String
        get() = when (treeLevelType)
        {
            1 -> Const.APNG_TREE.LEVEL_1
            2 -> Const.APNG_TREE.LEVEL_2
            3 -> Const.APNG_TREE.LEVEL_3
            4 -> Const.APNG_TREE.LEVEL_4
            5 -> Const.APNG_TREE.LEVEL_5
            6 -> Const.APNG_TREE.LEVEL_6
            7 -> Const.APNG_TREE.LEVEL_7
            8 -> Const.APNG_TREE.LEVEL_8
            9 -> Const.APNG_TREE.LEVEL_9
            10 -> Const.APNG_TREE.LEVEL_10
            else -> Const.APNG_TREE.LEVEL_1
        }
    /**
     * 树不活着的图片
     */
    val treeDead: Int
        get() = when(treeLevelType){
            // Values outside 1 to 10 reuse the level-1 dead image, matching treeApng's fallback.
            1-> R.mipmap.dead_1
            2->R.mipmap.dead_2
            3->R.mipmap.dead_3
            4->R.mipmap.dead_4
            5->R.mipmap.dead_5
            6->R.mipmap.dead_6
            7->R.mipmap.dead_7
            8->R.mipmap.dead_8
            9->R.mipmap.dead_9
            10->R.mipmap.dead_10
            else -> R.mipmap.dead_1
        }


}
