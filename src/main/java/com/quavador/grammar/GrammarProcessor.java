/*
 * Wraps a native grammar compiler (Gram) in a message-driven processor whose public calls only
 * queue messages, which processMessage handles later while moving the engine between idle, newed
 * and running states. initGrammar must come first: it registers the listener, creates the Gram and
 * queues MSG_NEW, which initializes the engine from the config's JSON and reports MSG_INIT with 0
 * or -1. startGrammar then queues a copy of the compile config, and MSG_START either reports
 * success with the output path or routes an AIError through MSG_ERROR, which falls back to newed.
 * MSG_RELEASE destroys the Gram and returns to idle.
 */
package com.quavador.grammar;

import android.os.Message;

import com.quavador.AIError;
import com.quavador.BaseProcessor;
import com.quavador.callback.EngineListener;
import com.quavador.kernel.Gram;
import com.quavador.config.GrammarConfig;

/*
 * 本地语法编译处理器
 */
public final class GrammarProcessor extends BaseProcessor {
    /**
     * Native engine shared by every message case; null before initGrammar and after release, which
     * MSG_RELEASE uses to decide whether there is anything to free.
     */
    private Gram gram;

    /**
     * 开始编译语法
     *
     * @param config 语法编译配置类
     */
    public void startGrammar(GrammarConfig config) {
        // Work is queued only when authorized; otherwise the listener, if set, gets an AIError and
        // nothing is queued.
        if (com.quavador.AuthState.isAuthorized()) {
            try {
                // MSG_START reads the returned copy, not the caller's config; if copying throws,
                // the request is dropped after printing the stack trace and no callback is sent.
                sendMessage(BaseProcessor.EngineMsg.MSG_START, config.copy());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        } else {
            if (listener != null) {
                listener.onError(new AIError(70928,
                        "\u672a\u6388\u6743\uff0c\u8bf7\u5148\u6388\u6743"));
            }
        }
    }

    /**
     * 初始化语法编译能力
     *
     * @param mListener 结果监听器
     * @param newConfig 创建配置类
     */
    public void initGrammar(EngineListener mListener,
                            com.quavador.config.GrammarNewConfig newConfig) {
        init(mListener, newConfig.getProcessorOption(), "AIGrammarProcessor");
        // gram must exist before MSG_NEW is handled, because that case calls gram.init without a
        // null check.
        gram = new Gram();
        sendMessage(BaseProcessor.EngineMsg.MSG_NEW, newConfig);
    }

    @Override
    public void handleSpeechTimeout() {
    }

    @Override
    public void handleSpeechLimit() {
    }

    @Override
    protected void processMessage(BaseProcessor.EngineMsg MsgType, Message msg) {
        int ret;
        switch (MsgType) {
            case MSG_NEW:
                // New is accepted only while idle; in any other state handleInvalidState is called
                // and no MSG_INIT is sent.
                if (state == BaseProcessor.EngineState.STATE_IDLE) {
                    ret = 0;
                } else {
                    handleInvalidState("new");
                    break;
                }
                com.quavador.config.GrammarNewConfig grammarNewConfig = (com.quavador.config.GrammarNewConfig) msg.obj;
                if (grammarNewConfig != null) {
                    applyConfig(grammarNewConfig);
                    String cfg = grammarNewConfig.toJson().toString();
                    com.quavador.common.Logger.d("AIGrammarProcessor", "config: " + cfg);
                    Gram grammar = gram;

                    // A nonzero return counts as success; 0 leaves the state unchanged and sets
                    // ret to -1.
                    if (grammar.init(cfg) != 0L) {
                        com.quavador.common.Logger.d("AIGrammarProcessor", "\u5f15\u64ce\u521d\u59cb\u5316\u6210\u529f");
                        transferState(BaseProcessor.EngineState.STATE_NEWED);
                    } else {
                        com.quavador.common.Logger.e("AIGrammarProcessor", "\u5f15\u64ce\u521d\u59cb\u5316\u5931\u8d25,\u8bf7\u68c0\u67e5\u8d44\u6e90\u6587\u4ef6\u662f\u5426\u5728\u6307\u5b9a\u8def\u5f84\u4e0b\uff01");
                        ret = -1;
                    }

                } else {
                    ret = -1;
                }

                // ret stays 0 only when a config was present and native init succeeded; MSG_INIT
                // is sent either way, with 0 or -1.
                if (ret == 0) {
                    transferState(BaseProcessor.EngineState.STATE_NEWED);
                }
                sendCallbackMsg(BaseProcessor.CallbackMsg.MSG_INIT, ret);
                break;
            case MSG_START:
                // Start is allowed from newed or running, so one instance can compile several
                // grammars in a row without re-initializing.
                if (state != BaseProcessor.EngineState.STATE_NEWED &&
                        state != BaseProcessor.EngineState.STATE_RUNNING) {
                    handleInvalidState("start");
                } else {
                    final GrammarConfig grammarConfig = (GrammarConfig) msg.obj;
                    String grammarConfigJson = grammarConfig.toParams().toString();
                    Gram grammar = gram;
                    // A return of 0 means the compile succeeded; the success callback carries the
                    // output path taken from the config.
                    if (grammar.start(grammarConfigJson) == 0) {
                        sendCallbackMsg(BaseProcessor.CallbackMsg.MSG_GRAMMAR_SUCCESS, grammarConfig.getOutputPath());
                        transferState(BaseProcessor.EngineState.STATE_RUNNING);
                    } else {
                        // Failure is posted as MSG_ERROR rather than called back directly, so
                        // logging, the state reset and the error callback are handled in one
                        // place.
                        sendMessage(BaseProcessor.EngineMsg.MSG_ERROR,
                                new AIError(70927,
                                        "\u672c\u5730\u8bed\u6cd5\u6587\u4ef6\u7f16\u8bd1\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5xbnf\u6587\u4ef6\u8def\u5f84\u6216\u6587\u672c\u662f\u5426\u5408\u6cd5"));
                    }
                }
                break;
            case MSG_RELEASE:
                // A second release finds gram null and goes to handleInvalidState instead of
                // destroying twice.
                if (gram != null) {
                    gram.destroy();
                    gram = null;
                    transferState(BaseProcessor.EngineState.STATE_IDLE);
                    releaseThread();
                } else {
                    handleInvalidState("release");
                }
                break;
            case MSG_ERROR:
                com.quavador.common.Logger.w("AIGrammarProcessor",
                        ((AIError) msg.obj).toString());
                // While idle, errors are only logged; otherwise the state drops to newed so a
                // later start is accepted, and the listener receives the AIError.
                if (state != BaseProcessor.EngineState.STATE_IDLE) {
                    transferState(BaseProcessor.EngineState.STATE_NEWED);
                    sendCallbackMsg(BaseProcessor.CallbackMsg.MSG_ERROR,
                            msg.obj);
                }
                break;
            default:
                break;
        }
    }
}
