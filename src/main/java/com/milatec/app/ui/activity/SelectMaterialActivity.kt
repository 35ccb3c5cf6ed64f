/*
 * Every part of this screen works on one shared list: contents reads
 * state.commonProductData.contents anew on each access, and nothing copies it. The grid adapter
 * shows it and flips isSelect on tap. DragCallback reorders it in place. showCount recounts it
 * after each tap. Nothing is passed back in the result, because the changes are already in the
 * shared product data when the button closes the screen.
 */
package com.milatec.app.ui.activity

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state


import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

/**
 * 选择素材: the current product's materials (state.commonProductData.contents). A tap selects or
 * deselects one, a long press drags it to another place in the order. The choice stays in the
 * shared product data, which the share screens read when they come back.
 */
class SelectMaterialActivity(override var content_layout_id: Int = R.layout.activity_select_material) : BaseActivity() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity<SelectMaterialActivity>()
        }
    }

    /**
     * Writes through this property change the shared product data directly. If
     * state.commonProductData is replaced, the next read follows the new object.
     */
    private val contents: MutableList<CommonProductData.Content>
        get() = state.commonProductData.contents

    /**
     * It is safe to build this at construction: the adapter reads contents only when the list asks
     * for items, which happens after initView attaches it.
     */
    private val adapter = MaterialAdapter()

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recycler_view).also {
            // Items sit three to a row, which is why DragCallback allows left and right drags as
            // well as up and down.
            it.layoutManager = GridLayoutManager(this, 3)
            it.adapter = adapter
            ItemTouchHelper(DragCallback()).attachToRecyclerView(it)
        }
        showCount()
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<Button>(R.id.click_button).onSingleClick {
            // RESULT_OK only says the user is done; the selection and order are read by callers
            // from the shared state.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // Selected over total, e.g. "2 / 5".
    private fun showCount() {
        findViewById<TextView>(R.id.text_material_num).text =
                "${contents.filter { it.isSelect }.size} / ${contents.size}"
    }

    inner class MaterialAdapter : RecyclerView.Adapter<MaterialHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialHolder =
                MaterialHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_recycler_select_material, parent, false))

        override fun getItemCount(): Int = contents.size

        override fun onBindViewHolder(holder: MaterialHolder, position: Int) {
            val content = contents[position]
            holder.checkbox.isChecked = content.isSelect
            // Videos show their thumbnail, images the picture itself.
            GlideApp.with(holder.image).load(if (content.thumb.isEmpty()) content.value else content.thumb)
                    .into(holder.image)
            holder.itemView.setOnClickListener {
                // The position is read at click time, not taken from onBindViewHolder, because a
                // drag moves items without rebinding them. NO_POSITION comes up while the layout
                // is pending, and that tap is ignored.
                val index = holder.adapterPosition
                if (index == RecyclerView.NO_POSITION) return@setOnClickListener
                contents[index].isSelect = !contents[index].isSelect
                notifyItemChanged(index)
                showCount()
            }
        }
    }

    /**
     * Both views are looked up once per holder and reused on every rebind.
     */
    class MaterialHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image_material)
        val checkbox: CheckBox = itemView.findViewById(R.id.checkbox_material)
    }

    /**
     * Long press and drag moves a material; the new order is written into the product's contents.
     */
    inner class DragCallback : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                            target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            // For [A,B,C,D] with from 0 and to 2, removeAt gives A and leaves [B,C,D], and add(2,
            // A) makes [B,C,A,D]. notifyItemMoved(0, 2) describes the same move, so the list and
            // the grid stay in step.
            contents.add(to, contents.removeAt(from))
            adapter.notifyItemMoved(from, to)
            return true
        }

        /**
         * The swipe directions passed to SimpleCallback are 0, so no swipe reaches this.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }
    }
}
