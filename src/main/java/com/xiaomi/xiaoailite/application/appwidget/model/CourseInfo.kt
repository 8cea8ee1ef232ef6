package com.xiaomi.xiaoailite.application.appwidget.model

/**
 * One course of the day: its sections (numbered from the morning's first, with their "HH:mm"
 * times), weekday [day] (1 Monday .. 7 Sunday), [style] ({"bg":"#RRGGBB",...}), room and teacher.
 * The widget also uses a bare [name] for its period headers and no-course rows.
 */
data class CourseInfo(
    val name: String = "",
    val sections: List<CourseSection> = emptyList(),
    val style: String = "",
    val day: Int = 0,
    val position: String = "",
    val teacher: String = ""
)

data class CourseSection(val section: Int = 0, val startTime: String = "", val endTime: String = "")
