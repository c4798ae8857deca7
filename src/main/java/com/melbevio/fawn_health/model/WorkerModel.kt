/*
 * Holds one worker's record as a row of the "WorkerModel" table, mapped column by column through
 * xUtils database annotations. Every column is a mutable property with a non-null default (false,
 * 0 or an empty string), so a freshly built instance can be stored without any null column. Rows
 * are keyed by personcode. The class is also Java-serializable, and it and all its properties are
 * open, so subclasses can override them while keeping the same column names.
 */
package com.melbevio.fawn_health.model

import com.melbevio.fawn_health.RuntimeMarker
import java.io.Serializable
import org.xutils.db.annotation.Column
import org.xutils.db.annotation.Table

/**
 * 工人信息表
 */
@RuntimeMarker
@Table(name = "WorkerModel")
open class WorkerModel : Serializable {
    companion object {
        /**
         * Kotlin turns this companion constant into a private static final field on WorkerModel,
         * which is where Java serialization looks for the version; changing the value makes
         * previously serialized instances fail to deserialize.
         */
        private const val serialVersionUID = 1L
    }

    /**
     * The three boolean flags start false and are stored in their own columns.
     */
    @Column(name = "is_success")
    open var is_success = false

    @Column(name = "is_register")
    open var is_register = false

    @Column(name = "is_download")
    open var is_download = false

    /**
     * Stored as a Long; 0 is the value until a caller sets it.
     */
    @Column(name = "update_time")
    open var update_time: Long = 0

    /**
     * Starts at 0 for a new instance.
     */
    @Column(name = "retry_num")
    open var retry_num = 0

    /**
     * Primary key with autoGen off: the database never assigns it, so callers must set a distinct
     * code before saving. Two instances left at the empty-string default share the same key.
     */
    @Column(name = "personcode", isId = true, autoGen = false)
    open var personcode: String = ""

    /**
     * 身份证号
     */
    @Column(name = "id_card")
    open var id_card: String = ""

    /**
     * 项目名称
     */
    @Column(name = "projectname")
    open var projectname: String = ""

    /**
     * 项目id
     */
    @Column(name = "projectid")
    open var projectid: String = ""

    /**
     * 创建时间
     */
    @Column(name = "createDate")
    open var createDate: String = ""

    /**
     * 更新时间
     */
    @Column(name = "updateDate")
    open var updateDate: String = ""

    /**
     * 姓名
     */
    @Column(name = "name")
    open var name: String = ""

    /**
     * 性别
     */
    @Column(name = "sex")
    open var sex: String = ""

    /**
     * 民族
     */
    @Column(name = "nation")
    open var nation: String = ""

    /**
     * 生日
     */
    @Column(name = "birth")
    open var birth: String = ""

    /**
     * 地址
     */
    @Column(name = "address")
    open var address: String = ""

    /**
     * 手机号
     */
    @Column(name = "phone")
    open var phone: String = ""

    /**
     * 身份证有效期
     */
    @Column(name = "validthrough")
    open var validthrough: String = ""

    /**
     * 场景照片
     */
    @Column(name = "sceneimage")
    open var sceneimage: String = ""

    /**
     * 人员照片
     */
    @Column(name = "personimage")
    open var personimage: String = ""

    /**
     * 权限
     */
    @Column(name = "authority")
    open var authority: String = ""

    /**
     * 是否为班组长
     */
    @Column(name = "isteamleader")
    open var isteamleader: String = ""

    /**
     * 工种
     */
    @Column(name = "work")
    open var work: String = ""

    /**
     * 学历
     */
    @Column(name = "education")
    open var education: String = ""

    /**
     * 政治面貌
     */
    @Column(name = "politicalstatus")
    open var politicalstatus: String = ""

    /**
     * 人员类型
     */
    @Column(name = "persontype")
    open var persontype: String = ""

    /**
     * 班组名称
     */
    @Column(name = "teamname")
    open var teamname: String = ""

    /**
     * 公司名称
     */
    @Column(name = "companyname")
    open var companyname: String = ""

    /**
     * 日工资
     */
    @Column(name = "dailywage")
    open var dailywage: String = ""

}
