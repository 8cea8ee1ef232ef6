/*
 * Payload subtype Gson builds for course scheduler reminder messages.
 */
package com.xiaomi.xiaoailite.application.push.model

data class CoursePayload(val courseCard: CourseCard) : Payload()
