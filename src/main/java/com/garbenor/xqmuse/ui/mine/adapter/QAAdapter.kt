/*
 * Binds question-and-answer entries, putting questionName in the question view and
 * questionDescription in the answer view.
 */
package com.garbenor.xqmuse.ui.mine.adapter

import cn.sinata.xldutils.adapter.HFRecyclerAdapter
import cn.sinata.xldutils.adapter.util.ViewHolder
import com.garbenor.xqmuse.R
import com.garbenor.xqmuse.network.entity.QA

class QAAdapter(list: ArrayList<QA>) :
        HFRecyclerAdapter<QA>(list, R.layout.item_qa) {
    override fun onBind(holder: ViewHolder, position: Int, data: QA) {
        holder.setText(R.id.tv_question, data.questionName)
        holder.setText(R.id.tv_answer, data.questionDescription)
    }
}
