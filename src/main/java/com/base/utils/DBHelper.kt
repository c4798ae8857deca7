/*
 * Keeps the app's local data in one xUtils SQLite database, "health.db", reached through a lazily
 * created DbManager. Simple settings are stored as BaseDataEntity rows keyed by a string, through
 * paired put/get helpers: a put updates the row if the key exists and inserts it otherwise, and a
 * get falls back to a caller default. Other methods save, query and delete model rows for drink
 * reminders, publish drafts, media files, topics and users. Most query methods catch DbException,
 * print it and return null, while the direct save and delete calls let it propagate.
 */
package com.base.utils

import android.content.Context
import com.base.model.BaseDataEntity
import com.base.model.MediaFile
import com.demo.nestedscroll_demo.util.LogUtils
import com.melbevio.fawn_health.model.DrinkWarnModel
import com.melbevio.fawn_health.model.PublishTempModel
import com.melbevio.fawn_health.model.TopicModel
import com.melbevio.fawn_health.model.UserModel
import org.xutils.DbManager
import org.xutils.ex.DbException
import org.xutils.x

object DBHelper {

    /**
     * Key strings for the key-value helpers below, matched against the "key" column;
     * isAddDrinkWarn itself reads KEY_DRINK_INTERVAL.
     */
    val KEY_USER_ID = "user_id"
    val KEY_USER_NAME = "user_name"
    val KEY_USER_PHONE = "user_phone"
    val KEY_SITE = "site"
    val KEY_USER_HEAD_IMG = "head_img"
    val KEY_IS_BIND_PHONE = "is_bind_phone"
    val KEY_IS_NEED_RESTART = "is_need_restart"
    val KEY_BUILD_SITE = "build_site"
    val KEY_OVERDUE_TIME = "overdue_time"
    val IS_SHOW_AD = "is_show_Ad"
    val IS_SHOW_ALIPAY = "is_show_alipay"
    val IS_SHOW_WX_PAY = "is_show_wx_pay"
    val IS_FIRST = "is_first"
    val KEY_NEED_REFRESH_FOLLOW_LIST = "need_refresh_follow_list"
    val KEY_UPDATE_PERSONCODE = "update_personcode"
    val KEY_CURRENT_PERSON_CODE = "current_person_code"
    val KEY_PERSON_LIST = "person_list"
    val KEY_STEP_BG = "step_bg"
    val KEY_INDEX_STEP_BACKGROUND = "index_step_background"
    val KEY_INDEX_STEP_FONT_COLOR = "index_step_font_color"
    val KEY_TODAY_STEP = "today_step"
    val KEY_DEVICE_NAME = "device_name"
    val KEY_HOST_ADDRESS = "host_address"
    val KEY_IP_ADDRESS = "ip_address"
    val KEY_IS_EXIT = "is_exit"
    val KEY_PC_TOKEN = "pc_token"
    val KEY_PP_TOKEN = "pp_token"
    val KEY_ROTATION = "rotation"
    val KEY_CAMERA_ROTATION = "camera_rotation"
    val KEY_TEXT_STYLE = "text_style"
    val KEY_IS_LABEL = "is_label"
    val KEY_IS_OPEN_PORT = "is_open_port"
    val KEY_DRINK_INTERVAL = "drink_interval"
    val KEY_DRINK_WARN_INIT = "drink_warn_init"
    val IS_ADMIN = "is_admin"
    val IS_ADMIN_MANAGER = "is_admin_manager"
    val IS_NEED_REFRESH = "is_need_refresh"
    val KEY_IS_USE_ACTIVITY = "is_use_activity"
    val KEY_IS_OPEN_LIGHT = "is_open_light"
    val KEY_IS_X_MIRROR = "is_x_mirror"
    val KEY_IS_Y_MIRROR = "is_y_mirror"
    val KEY_3rd_TYPE = "3rd_type"
    val KEY_3rd_OEPN_ID = "3rd_open_id"
    val KEY_IS_UPDATE_AUTO = "is_update_auto"
    val KEY_USER_FOLLOW = "user_follow"
    val KEY_APP_KEY = "appkey"
    val KEY_APP_SECRET = "appSecret"
    val KEY_PHONE_DEFAULT = "phone_default"

    /**
     * The nested holder object is initialized only when dbInstance is first read, by which point
     * DBHelper's own properties, including dbConfig, are already set.
     */
    private object DbManagerHolder {
        val instance = x.getDb(dbConfig)
    }

    /**
     * The database is version 2, and the open and upgrade listeners are empty, so no migration
     * code runs here when the version changes.
     */
    private val dbConfig = DbManager.DaoConfig()
            .setDbName("health.db")
            .setDbVersion(2)
            .setDbOpenListener { _ -> }
            .setDbUpgradeListener { _, _, _ -> }

    /**
     * Every method in this object goes through this single shared DbManager.
     */
    val dbInstance: DbManager
        get() {
            return DbManagerHolder.instance
        }

    /**
     * Returns every stored key-value row, or null if the query throws DbException.
     */
    val baseDataEntityList: List<BaseDataEntity>?
        get() {
            var baseDataEntities: List<BaseDataEntity>?
            try {
                baseDataEntities = DBHelper.dbInstance.findAll(BaseDataEntity::class.java)
            } catch (e: DbException) {
                e.printStackTrace()
                baseDataEntities = null
            }

            return baseDataEntities
        }

    /**
     * Deletes rows whose string is empty, whose int is 0 and whose boolean is false. It returns
     * true whenever the list was non-empty, even if nothing matched, and false when the list is
     * empty or the read failed.
     */
    fun clearNullData(): Boolean {
        val baseDataEntities = baseDataEntityList
        if (!BaseUtils.isEmptyList(baseDataEntities)) {
            for (entity in baseDataEntities!!) {
                if (BaseUtils.isEmptyString(entity.getStringData()) && entity.getIntData() == 0 && !entity.isBooleanData()) {
                    entity.deleteData(DBHelper.dbInstance)
                }
            }
            return true
        }
        return false
    }


    /**
     * Looks up the first row whose key column equals key. Both a missing row and a failed query
     * give null, which makes the put methods insert a new row.
     */
    fun getBaseDataEntity(key: String): BaseDataEntity? {
        var baseDataEntity: BaseDataEntity?
        try {
            baseDataEntity = DBHelper.dbInstance.selector(BaseDataEntity::class.java).where("key", "=", key).findFirst()
        } catch (e: DbException) {
            e.printStackTrace()
            baseDataEntity = null
        }

        return baseDataEntity
    }

    /**
     * If a row exists, it is updated, and a null value leaves its stored string as it was.
     * Otherwise a new row is created with the key and saved. The result is whatever the entity's
     * update or save call reports.
     */
    fun putStringData(key: String, value: String?): Boolean {
        var baseDataEntity = getBaseDataEntity(key)
        if (baseDataEntity != null) {
            if (value != null) {
                baseDataEntity.putStringData(value)
            }
            return baseDataEntity.updateStringData(DBHelper.dbInstance)
        }

        baseDataEntity = BaseDataEntity()
        baseDataEntity.setKey(key)
        if (value != null) {
            baseDataEntity.putStringData(value)
        }
        return baseDataEntity.saveBindingId(DBHelper.dbInstance)
    }

    /**
     * Follows the same update-or-insert path as putStringData, but marks the string as null
     * instead of setting a value.
     */
    fun putStringNullData(key: String): Boolean {
        var baseDataEntity = getBaseDataEntity(key)
        if (baseDataEntity != null) {
            baseDataEntity.putStringNullData()
            return baseDataEntity.updateStringData(DBHelper.dbInstance)
        }
        baseDataEntity = BaseDataEntity()
        baseDataEntity.setKey(key)
        baseDataEntity.putStringNullData()
        return baseDataEntity.saveBindingId(DBHelper.dbInstance)
    }

    /**
     * An empty stored string counts as missing. For example, a stored "" with defValue "a" returns
     * "a".
     */
    fun getStringData(key: String, defValue: String): String {
        val baseDataEntity = getBaseDataEntity(key)
        var value: String? = null
        if (baseDataEntity != null) {
            value = baseDataEntity.getStringData()
        }
        if (BaseUtils.isEmptyString(value)) {
            value = defValue
        }
        return value!!
    }

    fun putBooleanData(key: String, value: Boolean): Boolean {
        var baseDataEntity = getBaseDataEntity(key)
        if (baseDataEntity != null) {
            baseDataEntity.putBooleanData(value)
            return baseDataEntity.updateBooleanData(DBHelper.dbInstance)
        }
        baseDataEntity = BaseDataEntity()
        baseDataEntity.setKey(key)
        baseDataEntity.putBooleanData(value)
        return baseDataEntity.saveBindingId(DBHelper.dbInstance)
    }

    /**
     * defValue applies only when no row is found. An existing row returns its stored flag, even if
     * that flag was never set explicitly.
     */
    fun getBooleanData(key: String, defValue: Boolean): Boolean {
        val baseDataEntity = getBaseDataEntity(key)
        var value: Boolean? = null
        if (baseDataEntity != null) {
            value = baseDataEntity.isBooleanData
        }
        if (value == null) {
            value = defValue
        }
        return value
    }

    /**
     * Update-or-insert on the int field, following the same pattern as putStringData.
     */
    fun putIntData(key: String, value: Int): Boolean {
        var baseDataEntity = getBaseDataEntity(key)
        if (baseDataEntity != null) {
            baseDataEntity.putIntData(value)
            return baseDataEntity.updateIntData(DBHelper.dbInstance)
        }
        baseDataEntity = BaseDataEntity()
        baseDataEntity.setKey(key)
        baseDataEntity.putIntData(value)
        return baseDataEntity.saveBindingId(DBHelper.dbInstance)
    }

    /**
     * A stored 0 is returned as 0. Only a missing row yields defValue.
     */
    fun getIntData(key: String, defValue: Int): Int {
        val baseDataEntity = getBaseDataEntity(key)
        var value: Int? = null
        if (baseDataEntity != null) {
            value = baseDataEntity.getIntData()
        }
        if (value == null) {
            value = defValue
        }
        return value
    }

    /**
     * saveOrUpdate inserts a new row or replaces the row with the same id. DbException is not
     * caught here.
     */
    fun putUserModel(userModel: UserModel) {
        dbInstance.saveOrUpdate(userModel)
    }

    /**
     * The declared DbException is for Java callers; Kotlin callers are not forced to handle it.
     */
    @Throws(DbException::class)
    fun putTopicModel(topicModel: TopicModel) {
        dbInstance.saveOrUpdate(topicModel)
    }



    fun putPublishTempModel(publishTempModel: PublishTempModel) {
        dbInstance.saveOrUpdate(publishTempModel)
    }

    fun putDrinkWarnModel(drinkWarnModel: DrinkWarnModel) {
        dbInstance.saveOrUpdate(drinkWarnModel)
    }

    /**
     * Removes the reminder with this primary key.
     */
    fun delDrinkWarnModelById(id: Int) {
        dbInstance.deleteById(DrinkWarnModel::class.java, id)
    }

    /**
     * Passing false as the descending flag sorts by warnTime in ascending order. Returns null on
     * DbException.
     */
    fun getDrinkWarnModelByType(type: Int): List<DrinkWarnModel>? {
        try {
            return DBHelper.dbInstance.selector(DrinkWarnModel::class.java).where("type", "=", type).orderBy("warnTime", false).findAll()
        } catch (e: DbException) {

            e.printStackTrace()
            return null
        }

    }

    /**
     * Needs an exact match on both type and the warnTime string. It returns null when there is no
     * match or when the query fails.
     */
    fun getDrinkWarnModelByTypeAndTime(type: Int, time: String): DrinkWarnModel? {
        try {
            return DBHelper.dbInstance.selector(DrinkWarnModel::class.java).where("type", "=", type).and("warnTime", "=", time).findFirst()
        } catch (e: DbException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns true if any reminder has isOpen set. Otherwise it falls back to the stored
     * KEY_DRINK_INTERVAL flag, and a DbException gives false.
     */
    fun isAddDrinkWarn(): Boolean {
        try {
            if (DBHelper.dbInstance.selector(DrinkWarnModel::class.java).where("isOpen", "=", true).findFirst() != null) {
                return true
            } else {
                return DBHelper.getBooleanData(KEY_DRINK_INTERVAL, false)
            }
        } catch (e: DbException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Deletes this draft row from the database.
     */
    fun delPublishTempModel(publishTempModel: PublishTempModel) {
        dbInstance.delete(publishTempModel)
    }

    fun delPublishTempModelById(id: Int) {
        dbInstance.deleteById(PublishTempModel::class.java, id)
    }

    fun putMediaFile(mediaFile: MediaFile) {
        dbInstance.saveOrUpdate(mediaFile)
    }

    fun delMediaFile(mediaFile: MediaFile) {
        dbInstance.delete(mediaFile)
    }

    @Throws(DbException::class)
    fun delMediaFileById(id: Int) {
        dbInstance.deleteById(MediaFile::class.java, id)
    }

    /**
     * Returns all drafts, or null on DbException.
     */
    fun getPublishTempModelList(): List<PublishTempModel>? {
        try {
            return dbInstance.selector(PublishTempModel::class.java).findAll()
        } catch (e: DbException) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * The "in" clause also matches attributesType 0, so rows with 0 appear for every type. For
     * example, type 3 returns rows with 0 or 3.
     */
    fun getPublishTempModelListByType(type: Int): List<PublishTempModel>? {
        try {
            return dbInstance.selector(PublishTempModel::class.java).where("attributesType", "in", arrayOf(0, type)).findAll()
        } catch (e: DbException) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * The ids are split on "|", so "a|b" queries file_id in ("a", "b"). The count is logged before
     * the query runs.
     */
    fun getMediaFileList(file_id: String): List<MediaFile>? {
        val file_ids = file_id.split("|")
        LogUtils.debug("file_ids.size" + file_ids.size)

        try {
            return dbInstance.selector(MediaFile::class.java).where("file_id", "in", file_ids).findAll()
        } catch (e: DbException) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Each topic is saved on its own call, with no transaction. If one save throws, the topics
     * saved before it stay stored.
     */
    fun setTopicList(topicList: List<TopicModel>) {
        for (topic in topicList) {
            dbInstance.saveOrUpdate(topic)
        }
    }

    /**
     * Returns all stored topics, or null on DbException.
     */
    fun getTopicList(): List<TopicModel>? {
        try {
            return DBHelper.dbInstance.selector(TopicModel::class.java).findAll()
        } catch (e: DbException) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Loads all topic rows, then deletes them one by one. A DbException stops the loop and is only
     * printed.
     */
    fun clearTopicList() {
        try {
            val list = DBHelper.dbInstance.selector(TopicModel::class.java).findAll()
            for (topicModel in list) {
                DBHelper.dbInstance.delete(topicModel)
            }
        } catch (e: DbException) {
            e.printStackTrace()
        }

    }


    /**
     * Returns the first user whose uid matches, or null if none is found or the query fails.
     */
    fun getUserModel(uid: String): UserModel? {
        try {
            return dbInstance.selector(UserModel::class.java).where("uid", "=", uid).findFirst()
        } catch (e: DbException) {
            e.printStackTrace()
            return null
        }

    }


    /**
     * Deletes everything inside the internal cache directory and, if present, the external one,
     * while keeping the directories themselves. listOfNotNull skips an unavailable external cache,
     * and a null listFiles result is skipped.
     */
    fun clearCache(context: Context) {
        for (dir in listOfNotNull(context.cacheDir, context.externalCacheDir)) dir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
