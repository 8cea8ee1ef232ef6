/*
 * Collects the output operations and cards produced while handling one response, and lets later
 * steps look them up by type. Operations are appended in order and searched from the front, so the
 * first operation of a given type is the one returned. Cards are held in a copy-on-write list, so
 * iterating over them does not fail when cards are added during the scan. setLocalRequireTtsText
 * depends on a TTS operation already being queued under the type string it searches for. The
 * session set through setSessionTransaction is the one subclasses pass into the operations they
 * build.
 */
package com.xiaomi.xiaoailite.ai.operations.queue;

import android.text.TextUtils;

import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.operations.device.TtsOperation;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 指令队列父类
 */
public class BaseQueue {
    private static final String TAG = "BaseQueue";

    private List<BaseOperation> operations = new ArrayList<>();
    private List<BaseCard> cards = new CopyOnWriteArrayList<>();
    private ConcurrentHashMap<String, BaseOperation> operationMap = new ConcurrentHashMap<>();


    protected SessionTransaction session;

    /**
     * 存放当前队列中的卡片
     */
    public void addCard(BaseCard card) {
        cards.add(card);
    }

    /**
     * 添加输出设备操作，null 会被忽略
     */

    public void addOperation(BaseOperation operation) {
        if (operation == null) {
            return;
        }
        Logger2.d(TAG, "addOperation: type = " + operation.getType());
        // Operations are appended with no duplicate check, so two operations of the same type can
        // both be queued.
        operations.add(operation);
    }

    /**
     * @param card_type
     * @return 根据类型获取Card Entity
     */
    public BaseCard getCard(int card_type) {
        // Scans the cards in insertion order and skips null entries. It returns null when no card
        // has the type, so callers must check the result.
        BaseCard card;
        Logger2.d(TAG, "getCard: type = " + card_type);
        Iterator<BaseCard> iterator = cards.iterator();
        while (iterator.hasNext()) {
            card = iterator.next();
            if (card != null && card.getType() == card_type) {
                return card;
            }
        }
        return null;
    }

    /**
     * @return 全部的card
     */
    public List<BaseCard> getCards() {
        // The live list itself is returned, so callers see later additions and can change the
        // queue through it.
        return cards;
    }

    /**
     * @return Operation的ConcurrentHashMap
     */
    public ConcurrentHashMap<String, BaseOperation> getOpConcurrentHashMap() {
        return operationMap;
    }

    /**
     * 根据类型取出Operation
     */
    public BaseOperation getOperation(String type) {
        Logger2.d(TAG, "getOperation: type = " + type);
        // An empty list skips the loop and returns null, just as when no operation matches.
        if (operations.size() > 0) {
            for (BaseOperation op : operations) {
                if (op == null) {
                    continue;
                }
                // TextUtils.equals treats two nulls as equal, so a null type matches an operation
                // whose type is also null.
                if (TextUtils.equals(op.getType(), type)) {
                    return op;
                }
            }
        }
        return null;
    }

    /**
     * @return 返回全部的Operation
     */
    public List<BaseOperation> getOperations() {
        return operations;
    }

    /**
     * 设置本地Tts文本
     */
    public void setLocalRequireTtsText(String localRequireTtsText) {
        Logger2.d(TAG, "setLocalRequireTtsText");
        // The lookup result is cast to TtsOperation, so an operation queued under this type must
        // be a TtsOperation.
        TtsOperation ttsOperation = (TtsOperation) getOperation("TYPE_TTS");

        if (ttsOperation == null) {
            // When no operation is found, the call logs an error and returns instead of throwing,
            // and the text is dropped.
            Logger2.e(TAG, "setLocalRequireTtsText fail. no TtsOperation, you must check why not create it!!!");
            return;
        }

        ttsOperation.setLocalRequireTtsText(localRequireTtsText);
    }

    public void setSessionTransaction(SessionTransaction sessionTransaction) {
        this.session = sessionTransaction;
    }
}
