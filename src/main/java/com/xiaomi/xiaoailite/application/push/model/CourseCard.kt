package com.xiaomi.xiaoailite.application.push.model

/** A course reminder: the courses, its buttons (SET_ALARM_CLOCK, SET_MUTE, NONE) and the card's own click. */
data class CourseCard(val courses: List<Course>, val buttons: List<Button>, val cardButton: CardButton)

data class Course(
    val name: String?,
    val startDateTime: String?,
    val endDateTime: String?,
    val location: String?,
    val teacher: String?
)

data class Button(val action: String, val text: String?, val value: String?)

/** [type] "URL": [value] is the page the card opens. */
data class CardButton(val type: String?, val value: String?)
