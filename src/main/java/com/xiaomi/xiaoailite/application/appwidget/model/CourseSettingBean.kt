package com.xiaomi.xiaoailite.application.appwidget.model

/** The course server's schedule settings (/course/setting): how many sections each part of the day has. */
data class CourseSettingBean(val courseSetting: CourseSetting? = null)

data class CourseSetting(val morningNum: Int = 0, val afternoonNum: Int = 0, val nightNum: Int = 0)
