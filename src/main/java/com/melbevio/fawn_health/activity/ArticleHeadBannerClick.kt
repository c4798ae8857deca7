package com.melbevio.fawn_health.activity

import android.content.Intent
import android.view.View
import com.base.BaseInfo
import org.json.JSONArray

class ArticleHeadBannerClick(
    private val callback: ArticleHeadCallBack,
    private val dataArr: JSONArray
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // Throws if dataArr is empty or has no "list" object; a missing "type" yields 0, and then no
    // screen opens.
    val type =
        dataArr.getJSONObject(0).optJSONObject("list").optInt("type")
    // Type 12 opens the food categories, type 14 the water tool (login required).
    if (type == 12) {
      callback.activity.startActivity(
          Intent(
              callback.activity.getActivity(),
              FoodCateActivity::class.java
          )
      )
    } else if (type == 14) {
      // Login is checked on each click, so a user who logs in later goes straight to the tool.
      if (BaseInfo.isLogin()) {
        callback.activity.startActivity(
            Intent(
                callback.activity.getActivity(),
                WaterToolsActivity::class.java
            )
        )
      } else {
        callback.activity.startActivity(
            Intent(
                callback.activity.getActivity(),
                LoginActivity::class.java
            )
        )
      }
    }
  }
}
