/*
 * Shows one period of an income report in a fragment created by newInstance with an index kept in
 * its arguments. initView copies that index into position and calls refresh. initEvent makes
 * refresh run again on each ActionRefreshIncomeDetail. refresh reads shared state: team_mode
 * decides whether the team views show, and position picks the report period whose counts and
 * amounts fill the text views.
 */
package com.milatec.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.milatec.app.R
import com.milatec.app.actions.ActionRefreshIncomeDetail
import com.milatec.app.base.BaseFragment
import com.milatec.app.source.state

import kotlinx.android.synthetic.main.fragment_pdd_income.view.*

import sen.yuan.magic.magic_core.xFunctor.onAction
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/**
 * A simple [Fragment] subclass.
 */
class PddIncomeFragment : BaseFragment() {
    companion object {
        /**
         * The "position" key must match the one read in initView.
         */
        fun newInstance(index: Int) = PddIncomeFragment().apply { arguments = Bundle().apply { putInt("position", index) } }
    }

    /**
     * Stays 0 until initView reads the arguments; values outside 0..3 leave the figures as they
     * were.
     */
    var position: Int = 0
    /**
     * Kept as a field so that initView and the action handler call the same code. It uses
     * requireView, so it must only run while the view exists.
     */
    val refresh: () -> Unit = {
        when (state.userProfileData.taoke.team_mode) {
            // Any team_mode other than 0 or 1 leaves the team views' visibility unchanged.
            0 -> {
                requireView().tv_team1.visibility = View.GONE
                requireView().tv_team2.visibility = View.GONE
                requireView().ll_team.visibility = View.GONE
            }
            1 -> {
                requireView().tv_team1.visibility = View.VISIBLE
                requireView().tv_team2.visibility = View.VISIBLE
                requireView().ll_team.visibility = View.VISIBLE
            }
        }

        val data = state.incomeDetailData.report
        when (position) {
            // Positions 0 to 3 map to today, yesterday, this month and last month, and each branch
            // fills the same six views.
            0 -> {
                data.today.let {
                    requireView().count_agent.text = "${it.count_agent}"
                    requireView().count_self.text = "${it.count_self}"
                    // The amount is divided by 100 before formatting; for example, 12345 becomes
                    // the string "123.45" before to2DecimalString.
                    requireView().income_agent_total.text = "${it.income_agent_total / 100f}".to2DecimalString()
                    requireView().income_self_total.text = "${it.income_self_total / 100f}".to2DecimalString()
                    requireView().income_family_total.text = "${it.income_family_total / 100f}".to2DecimalString()
                    requireView().count_family.text = "${it.count_family}"
                }
            }
            1 -> {
                data.yesterday.let {
                    requireView().count_agent.text = "${it.count_agent}"
                    requireView().count_self.text = "${it.count_self}"
                    requireView().income_agent_total.text = "${it.income_agent_total / 100f}".to2DecimalString()
                    requireView().income_self_total.text = "${it.income_self_total / 100f}".to2DecimalString()
                    requireView().income_family_total.text = "${it.income_family_total / 100f}".to2DecimalString()
                    requireView().count_family.text = "${it.count_family}"
                }
            }
            2 -> {
                data.month.let {
                    requireView().count_agent.text = "${it.count_agent}"
                    requireView().count_self.text = "${it.count_self}"
                    requireView().income_agent_total.text = "${it.income_agent_total / 100f}".to2DecimalString()
                    requireView().income_self_total.text = "${it.income_self_total / 100f}".to2DecimalString()
                    requireView().income_family_total.text = "${it.income_family_total / 100f}".to2DecimalString()
                    requireView().count_family.text = "${it.count_family}"
                }
            }
            3 -> {
                data.last_month.let {
                    requireView().count_agent.text = "${it.count_agent}"
                    requireView().count_self.text = "${it.count_self}"
                    requireView().income_agent_total.text = "${it.income_agent_total / 100f}".to2DecimalString()
                    requireView().income_self_total.text = "${it.income_self_total / 100f}".to2DecimalString()
                    requireView().income_family_total.text = "${it.income_family_total / 100f}".to2DecimalString()
                    requireView().count_family.text = "${it.count_family}"
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        // Null arguments leave position at 0. This must run before refresh, which branches on
        // position.
        arguments?.let { position = it.getInt("position", 0) }
        refresh.invoke()
    }

    override fun initEvent() {
        super.initEvent()
        // Each dispatched ActionRefreshIncomeDetail re-reads state, so the screen shows the latest
        // report.
        onAction(ActionRefreshIncomeDetail::class.java) {
            refresh.invoke()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pdd_income, container, false)
    }
}
