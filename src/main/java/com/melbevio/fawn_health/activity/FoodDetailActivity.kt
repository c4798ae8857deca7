/*
 * Reads foodId, defaulting to 0, and fills the views from getFoodDetail's answer. Nutrients come
 * from the raw JSON rather than from FoodModel. The checkbox drives collection: a click by a
 * signed-in user sends the box's new state through doCollectFood, whose error and failure paths
 * put the box back. A user who is not signed in gets the click undone and the login screen.
 * Setting isChecked from code fires no click listener, so filling the box from the answer sends no
 * request.
 */
package com.melbevio.fawn_health.activity

import android.content.Intent
import android.os.Bundle
import com.base.BaseInfo
import com.base.activity.BaseActivity
import com.base.utils.net.NetHelper
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.melbevio.fawn_health.R
import com.melbevio.fawn_health.model.FoodModel
import kotlinx.android.synthetic.main.activity_food_detail.*

/**
 * 食物详情 ("foodId"): calories, advice, description and nutrients per 100 g; collect / uncollect
 */
class FoodDetailActivity : BaseActivity() {
    private var foodId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food_detail)
        setTitleText("食物详情")
        setLeft1Visibility(true)
        foodId = intent.getIntExtra("foodId", 0)
        cb_collect.setOnClickListener {
            // By the time the click listener runs, the box has already toggled, so isChecked is
            // the state the user asks for.
            if (BaseInfo.isLogin) {
                doCollectFood(cb_collect.isChecked)
            } else {
                // Flips the box back so it still shows the server's state.
                cb_collect.isChecked = !cb_collect.isChecked
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
        NetHelper.instance.getFoodDetail(foodId, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                val food = Gson().fromJson(responseInfo.dataObj.toString(), FoodModel::class.java)
                Glide.with(this@FoodDetailActivity).load(food.icon).into(iv_food)
                tv_food_name.text = food.name
                // For example, calory 52 and weight 100 read "52千卡/100克".
                tv_calory.text = "${food.calory}千卡/${food.weight}克"
                // Only 1 and 2 have their own labels; any other value, including 0, shows 少吃.
                tv_state.text = when (food.healthLight) {
                    1 -> "推荐"
                    2 -> "适量"
                    else -> "少吃"
                }
                tv_des.text = food.des
                // When nutrition is absent, the layout's text stays. A key missing inside it gives
                // NaN from optDouble.
                val nutrition = responseInfo.dataObj!!.optJSONObject("nutrition")
                if (nutrition != null) {
                    tv_nutrition.text = "蛋白质 ${nutrition.optDouble("protein")}克\n脂肪 ${nutrition.optDouble("fat")}克\n" +
                            "碳水化合物 ${nutrition.optDouble("carbohydrate")}克\n膳食纤维 ${nutrition.optDouble("fiber")}克"
                }
                // isCollection 1 means collected, and any other value leaves the box unchecked.
                cb_collect.isChecked = food.isCollection == 1
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort(responseInfo.message ?: "")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {}
        })
    }

    /** 1 collects, 2 takes the collection back; a refusal puts the box back. */
    private fun doCollectFood(collect: Boolean) {
        NetHelper.instance.doCollectFood(foodId, if (collect) 1 else 2, object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                showToastShort(responseInfo.message ?: "")
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // collect was the wanted state, so !collect is the state before the click.
                cb_collect.isChecked = !collect
                showToastShort(responseInfo.message ?: "")
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                // On failure the box is put back without a toast.
                cb_collect.isChecked = !collect
            }
        })
    }
}
