/*
 * Holds one person record that xUtils maps to the PersonModel table, with personcode as the
 * primary key that the caller must supply because it is not generated. The instance methods pass
 * the object to a caller-supplied DbManager to save, delete or rewrite chosen columns of its row,
 * and each returns true unless the call throws DbException. The partial updates split the columns
 * into three groups: text fields, update_time, and the boolean flags. Serializable lets a record
 * be passed whole between components.
 */
package com.melbevio.fawn_health.model

import com.melbevio.fawn_health.Lgw
import java.io.Serializable
import org.xutils.DbManager
import org.xutils.db.annotation.Column
import org.xutils.db.annotation.Table
import org.xutils.ex.DbException

/**
 * 人员信息
 */
@Lgw
@Table(name = "PersonModel")
class PersonModel : Serializable {

    /**
     * The const in the companion becomes a static field of PersonModel, which is where Java
     * serialization looks for the version id.
     */
    companion object {
        private const val serialVersionUID: Long = 1
    }

    /**
     *人员识别id
     */
    @Column(name = "personcode", isId = true, autoGen = false)
    var personcode = ""

    /**
     * This is an ordinary column, not the key: rows are matched by personcode, so two objects with
     * the same personcode and different id values refer to the same row.
     */
    @Column(name = "id")
    var id = ""

    /**
     * This column is written by saveBindingId and updateBooleanData but not by updateStringData.
     */
    @Column(name = "isNewRecord")
    var isNewRecord = false

    @Column(name = "remarks")
    var remarks = ""

    @Column(name = "createDate")
    var createDate = ""

    @Column(name = "updateDate")
    var updateDate = ""

    @Column(name = "name")
    var name = ""

    @Column(name = "sex")
    var sex = ""

    @Column(name = "nation")
    var nation = ""

    @Column(name = "birth")
    var birth = ""

    @Column(name = "address")
    var address = ""

    @Column(name = "phone")
    var phone = ""

    @Column(name = "validthrough")
    var validthrough = ""

    @Column(name = "sceneimage")
    var sceneimage = ""

    @Column(name = "personimage")
    var personimage = ""

    @Column(name = "authority")
    var authority = ""

    @Column(name = "authcodeid")
    var authcodeid = ""

    @Column(name = "memo1")
    var memo1 = ""

    @Column(name = "memo2")
    var memo2 = ""

    @Column(name = "memo3")
    var memo3 = ""

    @Column(name = "memo4")
    var memo4 = ""

    @Column(name = "memo5")
    var memo5 = ""

    @Column(name = "memo6")
    var memo6 = ""

    @Column(name = "memo7")
    var memo7 = ""

    @Column(name = "memo8")
    var memo8 = ""

    @Column(name = "memo9")
    var memo9 = ""

    @Column(name = "memo10")
    var memo10 = ""

    @Column(name = "memo11")
    var memo11 = ""

    @Column(name = "memo12")
    var memo12 = ""

    @Column(name = "memo13")
    var memo13 = ""

    @Column(name = "memo14")
    var memo14 = ""

    @Column(name = "memo15")
    var memo15 = ""

    @Column(name = "beginDate")
    var beginDate = ""

    @Column(name = "endDate")
    var endDate = ""

    @Column(name = "creater")
    var creater = ""

    @Column(name = "companyName")
    var companyName = ""

    @Column(name = "reportresult")
    var reportresult = ""

    @Column(name = "reportdesc")
    var reportdesc = ""

    @Column(name = "personcodeandauthcode")
    var personcodeandauthcode = ""

    @Column(name = "tezhengfile")
    var tezhengfile = ""

    @Column(name = "tezhengmd5")
    var tezhengmd5 = ""

    /**
     * This is the only column that updateIntData writes, and it starts at 0 until the caller sets
     * it.
     */
    @Column(name = "update_time")
    var update_time: Long = 0

    /**
     * This flag and the next two are written as a group by updateBooleanData, so changing one of
     * them and calling another update method leaves the stored value unchanged.
     */
    @Column(name = "is_download")
    var is_download = false

    @Column(name = "is_register")
    var is_register = false

    @Column(name = "is_black")
    var is_black = false


    /**
     * 保存绑定的id
     *
     */
    fun saveBindingId(dbManager:DbManager): Boolean {
        // saveOrUpdate writes every column: it inserts a new row or replaces the one with the same
        // personcode, so unsaved edits to any field are persisted together.
        try {
            dbManager.saveOrUpdate(this)
            return true
        } catch (e: DbException) {
            // The error is only printed, so the caller learns of the failure only from the false
            // return value.
            e.printStackTrace()
        }
        return false
    }
    /**
     * Deletes the row whose key equals this object's personcode; only DbException is turned into
     * false, and any other exception reaches the caller.
     */
    fun deleteData(dbManager:DbManager): Boolean {
        try {
            dbManager.delete(this)
            return true
        } catch (e: DbException) {
            e.printStackTrace()
        }
        return false
    }
    fun updateStringData(dbManager:DbManager): Boolean {
        // Only the columns named in the call are written, not the whole object: here the text
        // columns, in updateIntData update_time, in updateBooleanData the four flags. A
        // DbException yields false, as in saveBindingId.
        try {
            // personcode is left out because it identifies the row to update, and the numeric and
            // boolean columns are left out because they have their own update methods.
            dbManager.update(this, "id", "remarks", "createDate", "updateDate", "name", "sex", "nation",
                "birth", "address", "phone", "validthrough", "sceneimage", "personimage", "authority",
                "authcodeid", "memo1", "memo2", "memo3", "memo4", "memo5", "memo6", "memo7", "memo8",
                "memo9", "memo10", "memo11", "memo12", "memo13", "memo14", "memo15", "beginDate",
                "endDate", "creater", "companyName", "reportresult", "reportdesc",
                "personcodeandauthcode", "tezhengfile", "tezhengmd5")
            return true
        } catch (e: DbException) {
            e.printStackTrace()
        }
        return false
    }
    /**
     * Useful when only the timestamp changed, since the other columns of the row keep their stored
     * values.
     */
    fun updateIntData(dbManager:DbManager): Boolean {
        try {
            dbManager.update(this, "update_time")
            return true
        } catch (e: DbException) {
            e.printStackTrace()
        }
        return false
    }
    fun updateBooleanData(dbManager:DbManager): Boolean {
        try {
            // isNewRecord is grouped with the three is_ flags because it is the remaining boolean
            // column.
            dbManager.update(this, "isNewRecord", "is_download", "is_register", "is_black")
            return true
        } catch (e: DbException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Each text value is wrapped in single quotes, while numbers and booleans are not. For
     * example, name "A" and update_time 5 print as name='A' and update_time=5. The char quotes are
     * turned into strings so that the + chain stays a String concatenation.
     */
    override fun toString(): String {
        // Lists every column, so a new column must be added here too.
        return "PersonModel{" +
                "personcode='" + personcode + '\''.toString() +
                ", id='" + id + '\''.toString() +
                ", isNewRecord=" + isNewRecord +
                ", remarks='" + remarks + '\''.toString() +
                ", createDate='" + createDate + '\''.toString() +
                ", updateDate='" + updateDate + '\''.toString() +
                ", name='" + name + '\''.toString() +
                ", sex='" + sex + '\''.toString() +
                ", nation='" + nation + '\''.toString() +
                ", birth='" + birth + '\''.toString() +
                ", address='" + address + '\''.toString() +
                ", phone='" + phone + '\''.toString() +
                ", validthrough='" + validthrough + '\''.toString() +
                ", sceneimage='" + sceneimage + '\''.toString() +
                ", personimage='" + personimage + '\''.toString() +
                ", authority='" + authority + '\''.toString() +
                ", authcodeid='" + authcodeid + '\''.toString() +
                ", memo1='" + memo1 + '\''.toString() +
                ", memo2='" + memo2 + '\''.toString() +
                ", memo3='" + memo3 + '\''.toString() +
                ", memo4='" + memo4 + '\''.toString() +
                ", memo5='" + memo5 + '\''.toString() +
                ", memo6='" + memo6 + '\''.toString() +
                ", memo7='" + memo7 + '\''.toString() +
                ", memo8='" + memo8 + '\''.toString() +
                ", memo9='" + memo9 + '\''.toString() +
                ", memo10='" + memo10 + '\''.toString() +
                ", memo11='" + memo11 + '\''.toString() +
                ", memo12='" + memo12 + '\''.toString() +
                ", memo13='" + memo13 + '\''.toString() +
                ", memo14='" + memo14 + '\''.toString() +
                ", memo15='" + memo15 + '\''.toString() +
                ", beginDate='" + beginDate + '\''.toString() +
                ", endDate='" + endDate + '\''.toString() +
                ", creater='" + creater + '\''.toString() +
                ", companyName='" + companyName + '\''.toString() +
                ", reportresult='" + reportresult + '\''.toString() +
                ", reportdesc='" + reportdesc + '\''.toString() +
                ", personcodeandauthcode='" + personcodeandauthcode + '\''.toString() +
                ", tezhengfile='" + tezhengfile + '\''.toString() +
                ", tezhengmd5='" + tezhengmd5 + '\''.toString() +
                ", update_time=" + update_time +
                ", is_download=" + is_download +
                ", is_register=" + is_register +
                ", is_black=" + is_black +
                '}'.toString()
    }
}
