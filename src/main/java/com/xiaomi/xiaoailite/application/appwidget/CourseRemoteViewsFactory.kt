/*
 * Builds the rows of a home-screen list widget that shows a day's courses, read as JSON from the
 * "course" MMKV store. The constructor and onDataSetChanged both run updateCourseInfo, which
 * refills courseList with the stored courses and then inserts synthetic rows: morning, afternoon
 * and night headers, plus placeholders for periods without courses. getViewAt turns each row into
 * RemoteViews. Synthetic rows carry only a name and no sections, and getViewAt tells them apart by
 * that. Course rows get a color bar, a section/location/teacher hint and greying once their end
 * time has passed, and they pass "content" and "alarm" extras to the widget's click template.
 */
package com.xiaomi.xiaoailite.application.appwidget

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.CollectionUtils
import com.google.gson.reflect.TypeToken
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.application.appwidget.model.CourseBean
import com.xiaomi.xiaoailite.application.appwidget.model.CourseInfo
import com.xiaomi.xiaoailite.application.appwidget.model.CourseSettingBean
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs
import com.xiaomi.xiaoailite.utils.log.Logger2
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CourseRemoteViewsFactory(val context: Context, val intent: Intent?) :
    RemoteViewsService.RemoteViewsFactory {

    /**
     * Holds both real courses and synthetic rows in display order; getCount and getViewAt read it
     * directly, so its order is the widget's order.
     */
    private val courseList = ArrayList<CourseInfo>()
    /**
     * Indexed by CourseInfo.day: index 0 is blank and 1 to 7 map to Monday through Sunday; any
     * other day value throws in getViewAt.
     */
    private val chineseDays = arrayOf("", "一", "二", "三", "四", "五", "六", "日")

    /**
     * Reads the first value of the escaped JSON style string, e.g.
     * {\"bg\":\"#FF8800\",\"x\":\"1\"} becomes {"bg":"#FF8800" after the first comma split, then
     * "#FF8800" after the colon split, then #FF8800 once its quotes are trimmed. Any parsing
     * failure returns "", which Color.parseColor then rejects inside getViewAt's try block.
     */
    private fun parseItemColor(backgroundStyle: String): String {
        try {
            // 取第一个键值对的值，并去掉两端的引号
            val convertStyle = backgroundStyle.replace("\\\"", "\"")
            val colorSplit = convertStyle.split(",")[0].split(":")
            Logger2.d(TAG, "itemColor: convertStyle $convertStyle  colorSplit: $colorSplit")
            // Drops the first and last character, meaning the quotes; a value shorter than two
            // characters throws and falls through to the catch.
            return colorSplit[1].substring(1, colorSplit[1].length - 1)
        } catch (e: Exception) {
            Logger2.e(TAG, "itemColor", e)
            return ""
        }
    }

    /**
     * Rebuilds courseList from storage. If the course JSON fails to parse or has no courseInfos,
     * the list keeps its previous rows. If the settings JSON fails to parse, the list keeps the
     * raw courses without period headers.
     */
    private fun updateCourseInfo() {
        val coursePrefs = MmkvSharedPrefs.getInstance("course")
        val data = coursePrefs.getString("data")
        val setting = coursePrefs.getString("setting")
        Logger2.d(TAG, "updateCourseInfo data: $data setting: $setting")

        // 课程数据或设置为空时，清空课程列表
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(setting)) {
            courseList.clear()
            return
        }

        val parsedCourse: CourseBean? = try {
            GsonUtils.fromJson<CourseBean>(data, object : TypeToken<CourseBean>() {}.type)
        } catch (e: Exception) {
            Logger2.e("GsonUtils", "fromJson: ", e)
            null
        }
        parsedCourse?.let { courseBean ->
            courseBean.courseData?.courseInfos?.let { courseInfoList ->
                if (!this.courseList.isEmpty()) {
                    this.courseList.clear()
                }
                this.courseList.addAll(courseInfoList)
                // 课程表为空时，显示无课界面
                if (this.courseList.size == 0) {
                    // An empty course array leaves a single all-day "no course" row, which
                    // getViewAt recognises by size and name.
                    addCourseInfo(0, context.getString(R.string.course_no_course_all_day_summary))
                } else {
                    val parsedSetting: CourseSettingBean? = try {
                        GsonUtils.fromJson<CourseSettingBean>(setting,
                            object : TypeToken<CourseSettingBean>() {}.type)
                    } catch (e: Exception) {
                        Logger2.e("GsonUtils", "fromJson: ", e)
                        null
                    }
                    parsedSetting?.let { courseSettingBean ->
                        courseSettingBean.courseSetting?.let { courseSetting ->
                            val dayCourseNum: Int =
                                courseSetting.morningNum + courseSetting.afternoonNum
                            // Each course is counted into one period by its first section. For
                            // example, with morningNum 4, afternoonNum 4 and nightNum 2, sections
                            // 1–4 count as morning, 5–8 as afternoon and 9–10 as night; a section
                            // outside 1–10 is counted nowhere.
                            var morningCount = 0
                            var afternoonCount = 0
                            var nightCount = 0
                            val courseInfoSize: Int = courseList.size
                            for (i in 0 until courseInfoSize) {
                                val sections = courseList[i].sections
                                if (CollectionUtils.isEmpty(sections)) {
                                    // A course without sections returns from the whole method, so
                                    // the list keeps the courses already added but gets no
                                    // headers.
                                    return
                                }
                                // 统计不同时间段课程数量
                                // 上午，下午，晚间课程数量
                                val section: Int = sections[0].section
                                if (section in 1..courseSetting.morningNum) {
                                    morningCount++
                                } else if (section in courseSetting.morningNum + 1..dayCourseNum) {
                                    afternoonCount++
                                } else if (section in dayCourseNum + 1..dayCourseNum + courseSetting.nightNum) {
                                    nightCount++
                                }
                            }
                            //添加上午，分割课程
                            addCourseInfo(0,
                                context.getString(R.string.alert_timer_query_time_fore_noon))
                            // The header insert positions below only fall between periods when the
                            // courses are already sorted by section. An empty morning gets a
                            // placeholder at index 1, and morningCount is bumped so that the
                            // afternoon header lands after it.
                            if (morningCount == 0) {
                                morningCount++
                                addCourseInfo(morningCount,
                                    context.getString(R.string.course_no_course_title))
                            }
                            //添加下午，分割课程
                            var position = morningCount + 1
                            // The + 1 skips the morning header. With two morning courses, the
                            // header sits at 0, the courses at 1–2, and the afternoon header goes
                            // to 3.
                            addCourseInfo(position,
                                context.getString(R.string.alert_timer_query_time_after_noon))
                            // The placeholder goes directly after the afternoon header. The second
                            // increment only affects the logged value.
                            if (afternoonCount == 0) {
                                position++
                                addCourseInfo(position,
                                    context.getString(R.string.course_no_course_title))
                                position++
                            }
                            //添加晚上，分割课程
                            addCourseInfo(courseList.size - nightCount,
                                context.getString(R.string.alert_timer_query_time_night))
                            // The night header above is inserted nightCount rows before the end,
                            // so it lands right before the night courses. Trace for [M1,M2,N1]
                            // with no afternoon course: [Mh,M1,M2,N1], then [Mh,M1,M2,Ah,N1], then
                            // [Mh,M1,M2,Ah,P,N1], then the night header at 6 − 1 = 5. With no
                            // night courses, the header is appended last and this placeholder
                            // after it.
                            if (nightCount == 0) {
                                addCourseInfo(hint = context.getString(R.string.course_no_course_title))
                            }
                            Logger2.d(TAG,
                                "updateCourseInfo noon: $position " +
                                        "afternoon: $afternoonCount night: $nightCount")
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates a name-only row. The default −1 appends it; any other index inserts it and shifts
     * later rows, and an index above the list size throws.
     */
    private fun addCourseInfo(index: Int = -1, hint: String) {
        val courseInfo = CourseInfo(name = hint)
        if (index == -1) {
            courseList.add(courseInfo)
        } else {
            courseList.add(index, courseInfo)
        }
    }

    /**
     * Greys the color bar, title and hint; used for placeholder rows and for courses that have
     * already ended.
     */
    private fun setItemDisable(remoteViews: RemoteViews, resource: Resources) {
        remoteViews.setInt(R.id.item_color,
            "setBackgroundColor",
            resource.getColor(R.color.color_button_text_disable))
        remoteViews.setInt(R.id.item_main_name,
            "setTextColor",
            resource.getColor(R.color.color_button_text_disable))
        remoteViews.setInt(R.id.item_main_hint,
            "setTextColor",
            resource.getColor(R.color.color_button_text_disable))
    }

    /**
     * Loads the list at construction, so getCount is correct before the first onDataSetChanged.
     */
    init {
        updateCourseInfo()
    }

    override fun getCount(): Int {
        return courseList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning null lets the host show its default loading view.
     */
    override fun getLoadingView(): RemoteViews? {
        return null
    }

    /**
     * Each call builds a fresh RemoteViews and sets visibility explicitly for every part, because
     * the same layout serves headers, placeholders and courses. An out-of-range index yields null.
     */
    override fun getViewAt(i: Int): RemoteViews? {
        if (i < 0 || i >= count || CollectionUtils.isEmpty(courseList)) {
            return null
        }
        val resource = VAApplication.getContext().resources
        val remoteViews = RemoteViews(context.packageName, R.layout.item_course_widget)
        // 只有一个无课item
        if (courseList.size == 1 && courseList[0].name == context.getString(R.string.course_no_course_all_day_summary)) {
            remoteViews.setViewVisibility(R.id.item_time_quantum, View.GONE)
            remoteViews.setViewVisibility(R.id.item_color, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.item_main, View.VISIBLE)
            remoteViews.setTextViewText(R.id.item_main_name,
                resource.getString(R.string.course_no_course_title))
            remoteViews.setTextViewText(R.id.item_main_hint,
                resource.getString(R.string.course_no_course_all_day_summary))
            setItemDisable(remoteViews, resource)
            return remoteViews
        }
        val courseInfo = courseList[i]
        Logger2.d(TAG, "getViewAt postion: $i  courseInfo: $courseInfo")
        val sections = courseInfo.sections
        val simpleDateFormat = SimpleDateFormat("HH:mm")
        if (courseInfo.sections.isEmpty()) {
            // 没有节次：无课提示或时间段标题
            if (courseInfo.name == context.getString(R.string.course_no_course_title)) {
                remoteViews.setViewVisibility(R.id.item_end, View.GONE)
                remoteViews.setViewVisibility(R.id.item_color, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.widget_list_item_image, View.GONE)
                remoteViews.setViewVisibility(R.id.item_time_quantum, View.GONE)
                remoteViews.setViewVisibility(R.id.item_main, View.VISIBLE)
                remoteViews.setTextViewText(R.id.item_main_name,
                    resource.getText(R.string.course_no_course_title))
                remoteViews.setTextViewText(R.id.item_main_hint,
                    resource.getText(R.string.course_no_course_summary))
                setItemDisable(remoteViews, resource)
            } else {
                //时间段
                remoteViews.setViewVisibility(R.id.item_time_quantum, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.item_color, View.GONE)
                remoteViews.setViewVisibility(R.id.item_main, View.GONE)
                remoteViews.setTextViewText(R.id.item_time_quantum, courseInfo.name)
                remoteViews.setViewVisibility(R.id.item_end, View.GONE)
                remoteViews.setViewVisibility(R.id.widget_list_item_image, View.GONE)
            }
            return remoteViews
        }
        // Extras in these intents are merged into the click template set for the collection:
        // clickIntentBase for the main area and clickIntentFill for the alarm icon.
        val clickIntentBase = Intent()
        val clickIntentFill = Intent()
        remoteViews.setViewVisibility(R.id.item_time_quantum, View.GONE)
        remoteViews.setViewVisibility(R.id.item_main, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.item_color, View.VISIBLE)
        // If the style can't be parsed, the error is logged and no background color is set on the
        // bar for this row.
        try {
            remoteViews.setInt(R.id.item_color,
                "setBackgroundColor",
                Color.parseColor(parseItemColor(courseInfo.style)))
        } catch (e: Exception) {
            Logger2.e(TAG, "getViewAt itemColor: ", e)
        }

        val showIcon = MmkvSharedPrefs.getInstance("course")
            .getBoolean("showIcon", true)
        if (showIcon) {
            remoteViews.setImageViewResource(R.id.widget_list_item_image,
                R.drawable.icon_course_widget_alarm)
            remoteViews.setViewVisibility(R.id.widget_list_item_image, View.VISIBLE)
            //构建时间,今天的时间
            val calendar = Calendar.getInstance()
            try {
                //课程开始时间
                val date = simpleDateFormat.parse(courseInfo.sections[0].startTime) ?: return null
                calendar.time = date
                calendar.add(Calendar.MINUTE, -30)
            } catch (e: ParseException) {
                Logger2.e(TAG, "getViewAt: ", e)
            }
            // This reuses the same formatter with a new pattern; it is switched back to HH:mm
            // below, before the current time is formatted for the end-time check.
            simpleDateFormat.applyPattern("HH点mm分")
            //构建字符
            simpleDateFormat.format(calendar.time).let {
                // The alarm text combines the weekday character and the time 30 minutes before
                // class, e.g. 07点30分, with the course name, using the course_add_alarm_clock
                // format.
                val format: String = String.format(resource.getString(R.string.course_add_alarm_clock),
                    chineseDays[courseInfo.day] + it, courseInfo.name)
                clickIntentFill.putExtra("alarm", format)
            }
        } else {
            remoteViews.setViewVisibility(R.id.widget_list_item_image, View.GONE)
            clickIntentFill.putExtra("alarm", "")
        }
        remoteViews.setTextViewText(R.id.item_main_name, courseInfo.name)
        clickIntentBase.putExtra("content", courseInfo.name)
        // With exactly two sections the course ends with the second one; otherwise the first
        // section's end time is used.
        val endTime = sections[if (sections.size == 2) 1 else 0].endTime
        simpleDateFormat.applyPattern("HH:mm")
        simpleDateFormat.format(Date()).let {
            // Compares zero-padded "HH:mm" strings, so "14:05" > "13:50" sorts like the times do.
            // A finished course is greyed, loses its icon and click content, and shows the end
            // marker only when icons are enabled.
            if (it > endTime) {
                setItemDisable(remoteViews, resource)
                if (showIcon) {
                    remoteViews.setViewVisibility(R.id.item_end, View.VISIBLE)
                } else {
                    remoteViews.setViewVisibility(R.id.item_end, View.GONE)
                }
                remoteViews.setViewVisibility(R.id.widget_list_item_image, View.GONE)
                clickIntentBase.putExtra("content", "")
            } else {
                remoteViews.setViewVisibility(R.id.item_end, View.GONE)
                remoteViews.setInt(R.id.item_main_name,
                    "setTextColor",
                    resource.getColor(R.color.core_main_title_font_color))
                remoteViews.setInt(R.id.item_main_hint,
                    "setTextColor",
                    resource.getColor(R.color.core_sub_title_font_color))
            }
        }

        var hintText: String
        // The hint is one section number or a range such as the formatted 3 ~ formatted 4.
        // Location and teacher are then appended with " | " when they are not empty.
        if (courseInfo.sections.size != 2) {
            hintText = String.format(resource.getString(R.string.course_num),
                sections[0].section)
        } else {
            val firstNum = String.format(resource.getString(R.string.course_num),
                sections[0].section)
            hintText = "$firstNum~${String.format(resource.getString(R.string.course_num),
                sections[1].section)}"
        }
        if (courseInfo.position.isNotEmpty()) {
            hintText += " | " + courseInfo.position
        }
        if (courseInfo.teacher.isNotEmpty()) {
            hintText += " | " + courseInfo.teacher
        }
        remoteViews.setTextViewText(R.id.item_main_hint, hintText)
        remoteViews.setOnClickFillInIntent(R.id.widget_list_item_image, clickIntentFill)
        remoteViews.setOnClickFillInIntent(R.id.item_main, clickIntentBase)
        return remoteViews
    }

    /**
     * @return 1
     */
    override fun getViewTypeCount(): Int {
        // Every row, whether header, placeholder or course, inflates item_course_widget.
        return 1
    }

    /**
     * @return true
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * No setup is needed here because the init block already loaded the list.
     */
    override fun onCreate() {}

    /**
     * 更新
     */
    override fun onDataSetChanged() {
        // The host calls this after the widget's data is marked changed. The rows are rebuilt from
        // storage, and parse failures keep the earlier rows, as noted in updateCourseInfo.
        updateCourseInfo()
    }

    override fun onDestroy() {
        // Clearing the list makes getCount return 0 and getViewAt return null afterwards.
        courseList.clear()
    }

    companion object {
        private const val TAG = "CourseRemoteViewsFactory"
    }
}
