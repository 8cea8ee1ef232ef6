/*
 * Loads a set of parsers grouped by dependency depth, runs them over a query through a per-call
 * ExtractInstance on a shared thread pool, and resolves overlapping results. One of the init
 * overloads must run before any extract call, which otherwise throws; init reads debug.conf.json
 * and parser.conf.json from the classpath and builds the debug tool and each parser by reflection.
 * The extract overloads funnel into the four-argument form, and the domain overloads also pass its
 * filtered output through a DomainAdapter chosen by name. extractAll skips the overlap filtering,
 * and destroy shuts down the pool only when init created it.
 */
package com.xiaomi.ai.nlp.factoid;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.ai.nlp.factoid.adapters.DomainAdapter;
import com.xiaomi.ai.nlp.factoid.adapters.DomainAdapterFactory;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.parsers.Parser;
import com.xiaomi.ai.nlp.factoid.utils.JsonUtils;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 实体抽取主类
 */
public class FactoidExtractor implements Serializable {

    /**
     * Index 0 holds the deepest dependencies, so each group comes before every group that needs
     * it; null until init, which is how extract detects an uninitialized instance.
     */
    private List<List<Parser>> parserGroups;
    /**
     * Null means loadParsers fills in the default entity list.
     */
    private List<EntityType> entityTypes;
    private ExecutorService executor;
    private DebugTool debugTool;
    /**
     * Milliseconds, read by destroy's awaitTermination and handed to every ExtractInstance.
     */
    private int execTimeOut = 30;

    /**
     * True when the caller supplied the pool, so destroy leaves it running.
     */
    private boolean externalExecutor;


    /**
     * constructor
     */
    public FactoidExtractor() {

    }

    /**
     * 尝试关闭内部线程池
     * @return 内部线程池关闭是否成功
     * @throws Exception 异常
     */
    public boolean destroy() throws Exception{
        // A caller-owned pool is not shut down here and counts as a success.
        if(externalExecutor) {
            return true;
        }
        // Requires a prior init, since executor is otherwise null; a second destroy on an internal
        // pool throws instead of returning.
        if(executor.isShutdown()){
            throw new Exception("FactoidExtractor already shutdown, could only shutdown once");
        }else{
            boolean terminated = false;
            try {
                executor.shutdown();
                // The finally forces shutdownNow whenever this wait timed out or was interrupted,
                // so the pool is never left only half closed.
                terminated = executor.awaitTermination(execTimeOut, TimeUnit.MILLISECONDS);

            }finally {
                if(!terminated){
                    executor.shutdownNow();
                }
            }
            // False means the graceful wait ran out and running tasks were cancelled.
            return  terminated;
        }
    }

    /**
     * 初始化parser
     * @throws ClassNotFoundException 类找不到异常
     * @throws IllegalAccessException 非法参数异常
     * @throws InstantiationException 异常
     */
    public void init() throws ClassNotFoundException, IllegalAccessException, InstantiationException{
        // Pool of 10 threads and the default entity list.
        init(10);
    }

    /**
     * 初始化parser
     * @param threads: executorService线程池大小
     * @throws ClassNotFoundException 类找不到异常
     * @throws IllegalAccessException 非法参数异常
     * @throws InstantiationException 异常
     */
    public void init(int threads) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // loadParsers runs last so that the fields it reads are already set.
        loadDebugTool();
        executor = Executors.newFixedThreadPool(threads);
        externalExecutor = false;
        loadParsers();
    }

    /**
     * 初始化parser
     * @param threads: executorService线程池大小
     * @param taskList: 要执行的parser列表
     * @throws ClassNotFoundException 类找不到异常
     * @throws IllegalAccessException 非法参数异常
     * @throws InstantiationException 异常
     */
    public void init(int threads, List<EntityType> taskList) throws ClassNotFoundException, IllegalAccessException, InstantiationException{
        loadDebugTool();
        executor = Executors.newFixedThreadPool(threads);
        externalExecutor = false;
        // Must be set before loadParsers, which only replaces a null list with the defaults.
        this.entityTypes = taskList;
        loadParsers();
    }

    /**
     * 初始化parser
     * @param executorService: 外部提供的线程池
     * @throws ClassNotFoundException 类找不到异常
     * @throws IllegalAccessException 非法参数异常
     * @throws InstantiationException 异常
     */
    public void init(ExecutorService executorService) throws ClassNotFoundException, IllegalAccessException, InstantiationException{
        loadDebugTool();
        executor = executorService;
        // Tells destroy this pool belongs to the caller.
        externalExecutor = true;
        loadParsers();
    }

    /**
     * 初始化parser
     * @param executorService: 外部提供的线程池
     * @param taskList: 要执行的parser列表
     * @throws ClassNotFoundException 类找不到异常
     * @throws IllegalAccessException 非法参数异常
     * @throws InstantiationException 异常
     */
    public void init(ExecutorService executorService, List<EntityType> taskList) throws ClassNotFoundException, IllegalAccessException, InstantiationException{
        loadDebugTool();
        executor = executorService;
        externalExecutor = true;
        this.entityTypes = taskList;
        loadParsers();
    }

    /**
     * 设置执行过程中的超时毫秒
     * @param execTimeOut 毫秒数
     */
    public void setExecTimeOut(int execTimeOut){
        // Read at each later extract and at destroy, so it can be changed after init.
        this.execTimeOut = execTimeOut;
    }

    /**
     * Debug 工具初始化
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    private void loadDebugTool() throws ClassNotFoundException, IllegalAccessException, InstantiationException{
        // getResourceAsStream returns null when the file is absent, and building the reader then
        // fails.
        InputStream parserConf = getClass().getClassLoader().getResourceAsStream("debug.conf.json");
        JsonParser parser = new JsonParser();
        JsonObject debugConfig;
        try {
            debugConfig = parser.parse(new InputStreamReader(parserConf)).getAsJsonObject();
        } finally {
            closeQuietly(parserConf);
        }
        // debug_tool must name a fully qualified class with a no-argument constructor that
        // implements DebugTool.
        String className = debugConfig.get("debug_tool").getAsString();
        Class<?> o = Class.forName(className);
        debugTool = (DebugTool)o.newInstance();
    }

    /**
     * Close errors are swallowed because the configuration has already been read or its parse has
     * already failed.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }

    /**
     * 根据配置加载parser，并按依赖深度分组（被依赖的parser在前）
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    private void loadParsers() throws ClassNotFoundException, IllegalAccessException, InstantiationException{
        // Arrays.asList gives a fixed-size list, so later code must not add to it.
        if(entityTypes == null){
            entityTypes = Arrays.asList(
                    EntityType.Number,
                    EntityType.Age,
                    EntityType.Level,
                    EntityType.Rating,
                    EntityType.SeasonEpisode,
                    EntityType.Temperature,
                    EntityType.Fraction,
                    EntityType.Currency,
                    EntityType.DateTime,
                    EntityType.Festival,
                    EntityType.LunarDate
            );
        }
        // Names in parser.conf.json are simple class names resolved in the parsers subpackage of
        // this class's package.
        String parserBasePackage = this.getClass().getPackage().getName() + ".parsers";
        InputStream parserConf = getClass().getClassLoader().getResourceAsStream("parser.conf.json");
        JsonParser parser = new JsonParser();
        JsonObject parserConfig;
        try {
            parserConfig = parser.parse(new InputStreamReader(parserConf)).getAsJsonObject();
        } finally {
            closeQuietly(parserConf);
        }

        parserGroups = new ArrayList<>();

        // Parsers without a deps entry have no key here and count as leaves.
        Map<String, List<String>> parserDeps = new HashMap<>();

        for(JsonElement e : parserConfig.get("parsers").getAsJsonArray()){
            JsonObject defObj = e.getAsJsonObject();
            String parserName = defObj.get("parser").getAsString();
            if(defObj.has("deps")) {
                parserDeps.put(parserName, JsonUtils.JsonArrayToStrList(defObj.get("deps").getAsJsonArray()));
            }
        }

        Set<String> parserSet = new HashSet<>();

        List<Set<String>> parserDepthList = new ArrayList<>();
        // Depth 0 is every parser that any requested entity type needs.
        for(EntityType et : entityTypes){
            parserSet.addAll(et.getParsers());
        }

        // Each round collects the dependencies of the current layer as the next layer until a
        // layer has none; the dependency graph must be acyclic or this loop never ends. Example: A
        // needs B and C, B needs C, giving layers {A}, {B,C}, {C}.
        while(!parserSet.isEmpty()){
            Set<String> nextParserSet = new HashSet<>();
            for(String parserName : parserSet){
                if(parserDeps.containsKey(parserName)){
                    nextParserSet.addAll(parserDeps.get(parserName));
                }
            }
            parserDepthList.add(parserSet);
            parserSet = nextParserSet;
        }

        Set<String> ignoredParserSet = new HashSet<>();

        // Walking from the deepest layer up and creating each name only on first sight puts every
        // parser in its deepest layer. For the example above the groups become [C], [B], [A], so C
        // runs before B, which needs it.
        for(int i = parserDepthList.size() - 1; i >= 0; --i){
            List<Parser> depthParsers = new ArrayList<>();
            for(String parserName : parserDepthList.get(i)){
                if(!ignoredParserSet.contains(parserName)){
                    // Each parser class needs a public no-argument constructor and must implement
                    // Parser.
                    Class<?> c = Class.forName( parserBasePackage + "." + parserName);
                    depthParsers.add((Parser) c.newInstance());
                    ignoredParserSet.add(parserName);
                }
            }
            // A group can be empty when all its names were placed in deeper groups; it is still
            // added, keeping one group per layer.
            parserGroups.add(depthParsers);
        }
    }


    /**
     * 合并抽取结果，并且处理有冲突的抽取结果
     * @param entities
     * @return
     */
    public static List<FactoidEntity> filterEntity(List<FactoidEntity> entities){
        // An empty input comes back as the same list; otherwise the result is a new LinkedList.
        if(entities.isEmpty()){
            return entities;
        }

        LinkedList<FactoidEntity> filteredEntities = new LinkedList<>();
        // Sorts the caller's list in place with FactoidEntity's own ordering; which entities
        // survive depends on that order, because the scan walks from the end.
        Collections.sort(entities);

        // 后面的实体覆盖前面的。
        FactoidEntity lastestEntity = entities.get(entities.size() - 1);
        // Drops an entity only when it lies inside the most recently kept span with at least one
        // edge strictly inside it. With kept span begin 2 and end 6, a span 3 to 5 is dropped, an
        // identical 2 to 6 is kept, and 0 to 4 is kept and becomes the new reference. The first
        // pass compares the last entity with itself, so it is always kept.
        for(int i = entities.size() - 1; i >= 0; --i){
            // 如果之后的实体不重叠的话
            if((entities.get(i).getBeginIndex() < lastestEntity.getBeginIndex() || entities.get(i).getEndIndex() >= lastestEntity.getEndIndex())
                    && (entities.get(i).getBeginIndex() <= lastestEntity.getBeginIndex() || entities.get(i).getEndIndex() > lastestEntity.getEndIndex())){
                lastestEntity = entities.get(i);
                // addFirst during a backward scan keeps the output in sorted order.
                filteredEntities.addFirst(lastestEntity);
            }else {
                // do nothing.
            }
        }
        return filteredEntities;
    }


    /**
     * 获取parser组
     * @return
     */
    List<List<Parser>> getParserGroups(){
        // Returns the live list, not a copy.
        return parserGroups;
    }

    /**
     * 基础抽取函数
     * @param query 原始输入的query
     * @return 当前query中所有的实体列表
     */
    public List<FactoidEntity> extract(String query) throws InterruptedException, ExecutionException {
        // A freshly constructed DateTime serves as the reference time for relative expressions.
        return extract(query, new DateTime());
    }
    public List<FactoidEntity> extract(String query, DateTime dateTime) throws InterruptedException, ExecutionException {
        return extract(query, dateTime, null);
    }
    public List<FactoidEntity> extract(String query, DateTime dateTime, TimeZone timeZone) throws InterruptedException, ExecutionException {
        return extract(query, dateTime, timeZone, false);
    }
    public List<FactoidEntity> extract(String query,  DateTime dateTime, TimeZone timeZone, boolean debug) throws InterruptedException, ExecutionException {
        // Guards against use before init.
        if(parserGroups == null){
            throw new RuntimeException("FactoidExtractor is not initialized!");
        }
        // Each call gets its own ExtractInstance, but the parser groups, executor and debug tool
        // are shared by all concurrent calls.
        ExtractInstance instance = new ExtractInstance(query, dateTime, entityTypes, parserGroups, debugTool, executor, execTimeOut);
        // extractAll returns the same list without this filtering.
        return filterEntity(instance.extract(debug));
    }


    /**
     * 带有领域的实体抽取函数
     * @param query
     * @param domain
     * @return
     */
    public List<FactoidEntity> extract(String query, String domain) throws InterruptedException, ExecutionException {
        return extract(query, domain, new DateTime());
    }
    public List<FactoidEntity> extract(String query, String domain, DateTime dateTime) throws InterruptedException, ExecutionException {
        return extract(query, domain, dateTime, null);
    }
    public List<FactoidEntity> extract(String query, String domain, DateTime dateTime, TimeZone timezone) throws InterruptedException, ExecutionException {
        return extract(query, domain, dateTime, timezone, false);
    }
    /**
     * Adaptation runs on the already filtered entities.
     */
    public List<FactoidEntity> extract(String query, String domain, DateTime dateTime, TimeZone timeZone, boolean debugFlag) throws InterruptedException, ExecutionException {
        List<FactoidEntity>  factoidEntities = extract(query, dateTime, timeZone, debugFlag);

        DomainAdapter adapter = DomainAdapterFactory.getInstance(domain);
        // When the factory has no adapter for the domain, the entities come back unchanged.
        if(adapter != null){
            return adapter.adapt(factoidEntities, dateTime, timeZone);
        }else {
            return factoidEntities;
        }
    }


    /**
     * The reference time is built in the given zone, and that zone is passed along.
     */
    public List<FactoidEntity> extract(String query,  TimeZone timeZone) throws InterruptedException, ExecutionException {
        return extract(query, new DateTime(timeZone), timeZone, false);
    }

    public List<FactoidEntity> extract(String query, String domain, TimeZone timeZone) throws InterruptedException, ExecutionException {
        DateTime now = new DateTime(timeZone);
        return extract(query, domain, now, timeZone,false);
    }

    /**
     * 抽取所有实体
     * @param query 原始输入的query
     * @param dateTime 给出当前基准时间
     * @return 当前query中所有的实体列表
     */
     public List<FactoidEntity> extractAll(String query,  DateTime dateTime) throws InterruptedException, ExecutionException {
        return extractAll(query, dateTime, false);
    }
    public List<FactoidEntity> extractAll(String query,  DateTime dateTime, boolean debug) throws InterruptedException, ExecutionException {
        if(parserGroups == null){
            throw new RuntimeException("FactoidExtractor is not initialized!");
        }
        ExtractInstance instance = new ExtractInstance(query, dateTime, entityTypes, parserGroups, debugTool, executor, execTimeOut);
        // Without filterEntity, overlapping entities stay and the list is not sorted here.
        return instance.extract(debug);
    }
}
