package com.xiaomi.xiaoailite.widgets.web.handler;

/**
 * Base of the app's handlers of the page's app.postData('{"name":{...}}') calls. They are
 * registered under their name (WebHandlerManager stores them as "PostData_" + name), get the
 * name's object and return the text the page's callback receives; null sends nothing back.
 */
public abstract class PostDataHandler extends BaseActionHandler {
}
