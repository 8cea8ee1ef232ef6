package com.xiaomi.xiaoailite.application.appwidget.model

/** The course server's day of courses (/course/courseInfoDay), as the course widget keeps it. */
data class CourseBean(val courseData: CourseData? = null)

data class CourseData(val courseInfos: List<CourseInfo>? = null)
