/*
 * Shows one period of the income report held in the shared state, and shows or hides the team
 * views according to the user's team mode. newInstance stores the period index in the arguments,
 * initView copies it into position and fills the screen, and initEvent re-runs the same refresh
 * whenever an ActionRefreshIncomeDetail is handled. refresh reads state on every call, so it shows
 * whatever the state holds at that moment. It also needs the fragment's view to exist.
 */
package com.milatec.app.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.milatec.app.R
import com.milatec.app.actions.ActionRefreshIncomeDetail
import com.milatec.app.base.BaseFragment
import com.milatec.app.source.state
import sen.yuan.magic.magic_core.xFunctor.onAction
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

class IncomeDetailFragment : BaseFragment() {

    companion object {
        /**
         * The index is stored under "position", the same key initView reads back; 0 selects today,
         * 1 yesterday, 2 month and 3 last_month.
         */
        fun newInstance(index: Int): IncomeDetailFragment = IncomeDetailFragment().apply {
            arguments = Bundle().apply {
                putInt("position", index)
            }
        }
    }

    /**
     * Any value outside 0..3 matches no branch in refresh, so the count and income fields keep
     * whatever text the layout already has.
     */
    var position = 0

    private lateinit var viewModel: IncomeDetailViewModel

    /**
     * refresh is a lambda property rather than a method. Every view!! throws if it runs while the
     * fragment has no view, so it must only be called between view creation and destruction.
     */
    @SuppressLint("SetTextI18n")
    val refresh: () -> Unit = {

        when (state.userProfileData.taoke.team_mode) {
            // team_mode 0 hides the three team views and 1 shows them. Any other value leaves
            // their current visibility untouched.
            0 -> {
                // 不开通
                view!!.findViewById<View>(R.id.tv_team1).visibility = View.GONE
                view!!.findViewById<View>(R.id.tv_team2).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_team).visibility = View.GONE
            }
            1 -> {
                //开通
                view!!.findViewById<View>(R.id.tv_team1).visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.tv_team2).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.ll_team).visibility = View.VISIBLE
            }
        }

        val data = state.incomeDetailData.report

        when (position) {
            // All four branches fill the same seven views from a different period of the report.
            // Amounts are stored in hundredths and divided by 100.0 before formatting. For
            // example, an income_agent_total of 12345 gives 123.45, whose string is then passed
            // through to2DecimalString. Counts are shown as plain integers.
            0 -> {
                data.today.apply {
                    view!!.findViewById<TextView>(R.id.count_agent).text = count_agent.toString()
                    view!!.findViewById<TextView>(R.id.count_self).text = count_self.toString()

                    view!!.findViewById<TextView>(R.id.income_agent_total).text = (income_agent_total / 100.0).toString().to2DecimalString()
                    view!!.findViewById<TextView>(R.id.income_self_total).text = (income_self_total / 100.0).toString().to2DecimalString()
                    view!!.findViewById<TextView>(R.id.income_family_total).text = (income_family_total / 100.0).toString().to2DecimalString()

                    view!!.findViewById<TextView>(R.id.count_family).text = count_family.toString()

                }
            }
            1 -> {
                data.yesterday.apply {
                    view!!.findViewById<TextView>(R.id.count_agent).text = count_agent.toString()
                    view!!.findViewById<TextView>(R.id.count_self).text = count_self.toString()

                    view!!.findViewById<TextView>(R.id.income_agent_total).text = (income_agent_total / 100.0).toString().to2DecimalString()
                    view!!.findViewById<TextView>(R.id.income_self_total).text = (income_self_total / 100.0).toString().to2DecimalString()
                    view!!.findViewById<TextView>(R.id.income_family_total).text = (income_family_total / 100.0).toString().to2DecimalString()

                    view!!.findViewById<TextView>(R.id.count_family).text = count_family.toString()

                }
            }
            2 -> {
                data.month.apply {
                    view!!.findViewById<TextView>(R.id.count_agent).text = count_agent.toString()
                    view!!.findViewById<TextView>(R.id.count_self).text = count_self.toString()

                    view!!.findViewById<TextView>(R.id.income_agent_total).text = (income_agent_total / 100.0).toString().to2DecimalString()
                    view!!.findViewById<TextView>(R.id.income_self_total).text = (income_self_total / 100.0).toString().to2DecimalString()
                    view!!.findViewById<TextView>(R.id.income_family_total).text = (income_family_total / 100.0).toString().to2DecimalString()

                    view!!.findViewById<TextView>(R.id.count_family).text = count_family.toString()

                }
            }
            3 -> {
                data.last_month.apply {
                    view!!.findViewById<TextView>(R.id.count_agent).text = count_agent.toString()
                    view!!.findViewById<TextView>(R.id.count_self).text = count_self.toString()

                    view!!.findViewById<TextView>(R.id.income_agent_total).text = (income_agent_total / 100.0).toString().to2DecimalString()
                    view!!.findViewById<TextView>(R.id.income_self_total).text = (income_self_total / 100.0).toString().to2DecimalString()
                    view!!.findViewById<TextView>(R.id.income_family_total).text = (income_family_total / 100.0).toString().to2DecimalString()

                    view!!.findViewById<TextView>(R.id.count_family).text = count_family.toString()

                }
            }
        }
    }

    override fun initView() {
        super.initView()
        // Without arguments, or without the key, position stays 0 and today's figures are shown.
        arguments?.let {
            position = it.getInt("position", 0)
        }
        // Fills the screen from the current state straight away rather than waiting for the first
        // refresh action.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        // Each handled ActionRefreshIncomeDetail re-reads state and redraws both the team
        // visibility and the period figures.
        onAction(ActionRefreshIncomeDetail::class.java) {
            refresh()
        }
    }

    /**
     * Inflates without attaching, leaving the container to the fragment framework.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.income_detail_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel is scoped to this fragment, so it survives configuration changes with it.
        viewModel = ViewModelProviders.of(this).get(IncomeDetailViewModel::class.java)
    }

}
