/*
 * Runs parsers against one query and gathers their results as sorted FactoidEntity objects.
 * extract walks the parser groups in order, and each group's parsers run together on the shared
 * executor under the time limit. The next group starts only after that call returns, so later
 * parsers can read earlier results through getParseResult. Each ParseTask hands this instance to
 * its parser, which records results with setParseResult into the concurrent parseResults map.
 * After the last group, collectEntities keeps only the requested entity types and orders the
 * entities by position.
 */
package com.xiaomi.ai.nlp.factoid;

import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.parsers.ParseResult;
import com.xiaomi.ai.nlp.factoid.parsers.Parser;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ExtractInstance {
	/**
	 * 构造函数。
	 * 
	 * @param query
	 * 			原始查询
	 * @param refDate
	 *      参照日期
	 * @param entityTypes
	 *      目标实体类型集合。只有属于此集合的实体才会被返回
	 * @param parserGroups
	 *      解析器组。此结构保证将parserGroups中的解析器按组执行
	 * @param debugTool
	 * 			DebugTool
	 * @param executor
	 *      线程池，用于执行解析任务
	 * @param timeout
	 * 			最长执行时间限制（毫秒）
	 */
	public ExtractInstance(String query, DateTime refDate,
			List<EntityType> entityTypes, List<List<Parser>> parserGroups,
			DebugTool debugTool, ExecutorService executor, int timeout) {
		this.query = query;
		this.refDate = refDate;
		this.entityTypes = entityTypes;
		this.parserGroups = parserGroups;
		this.debugTool = debugTool;
		this.executor = executor;
		this.timeout = timeout;
		this.parseResults = new ConcurrentHashMap<EntityType, Set<ParseResult>>();
	}

	/**
	 * 遍历执行所有Parser，并返回对应的实体。
	 * 
	 * <p>
	 * 这个函数会按组执行parserGroups中的解析器，且将parseResults集合填充。
	 * 
	 * @param debug
	 *      为true时会有更详细日志
	 * @return 解析出来的实体集合
	 * @throws InterruptedException
	 *       线程池执行时有可能被中断
	 * @throws ExecutionException
	 *       线程池执行时可能有异常
	 */
	public List<FactoidEntity> extract(boolean debug) 
			throws InterruptedException, ExecutionException {
		// One list is reused for every group; prepareTasks clears it before refilling.
		List<ParseTask> tasks = new ArrayList<ParseTask>(16);
		
		for (List<Parser> parsers: parserGroups) {
			if (parsers.size() == 0) {
				continue;
			}
			prepareTasks(parsers, tasks, debug);
			long startTime = System.currentTimeMillis();
			// invokeAll blocks until every task ends or the timeout passes, cancels unfinished
			// tasks, and returns futures in task order. That order lets the iterator below pair
			// each future with its task.
			List<Future<Void>> futures = executor.invokeAll(tasks, timeout,
					TimeUnit.MILLISECONDS);
			// Measures the whole group, so the cancellation message reports group time, not the
			// single task's.
			long duration = System.currentTimeMillis() - startTime;
			
			Iterator<ParseTask> iter = tasks.iterator();
			for (Future<Void> future : futures) {
				ParseTask task = iter.next();
				try {
					// An ExecutionException from a failed parser is not caught here. It leaves
					// extract and skips the remaining groups and result collection.
					future.get();
					if (debug) {
						debugTool.outputDebugInfo(String.format(
						        "Query(%s) parsed successfully in %s(time cost: %d ns)",
						        query, task.getParserName(), task.getElapsedNanos()));
					}
				} catch (CancellationException ce) {
					if (debug) {
						debugTool.outputDebugInfo(String.format(
								"Task canceled when parseing query(%s) in %s after"
								+ " %d ms:\n%s",
								query, task.getParserName(), duration, 
								ce.getMessage()));
					}
				}
			}
		}
		
		// 使用parseResults集合生成FactoidEntity集合返回。
		return collectEntities();
	}
	
	/**
	 * 获取当前实例属性
	 * @return
	 *    DebugTool实例
	 */
	public DebugTool getDebugTool() {
		return debugTool;
	}
	
	/**
	 * 获取当前执行线程的查询参照日期
	 * @return
	 * 		查询参照日期
	 */
	public DateTime getRefDate() {
		return refDate;
	}
	
	/**
	 * 获取解析结果。
	 * <p>
	 * 根据EntityType类型返回
	 * @param type
	 * 			 EntityType中对应的类型
	 * @return
	 *       解析结果结合
	 */
	public Set<ParseResult> getParseResult(EntityType type) {
		// Returns null when no parser has stored a result of this type.
		return parseResults.get(type);
	}
	
  /**
   * 设置某种类型解析结果的集合。
   * @param entityType
   *       用于索引的实体类型
   * @param parseResult
   *       解析结果，类型为<code>entityType</code>
   */
	public void setParseResult(EntityType entityType, ParseResult parseResult) {
	  // Double-checked creation under a lock on the map makes two threads adding the first result
	  // of a type share one set, instead of one replacing the other. The set itself is concurrent,
	  // so add needs no lock.
	  Set<ParseResult> results = parseResults.get(entityType);
	  if (results == null) {
	    synchronized (parseResults) {
	      results = parseResults.get(entityType);
	      if (results == null) {
	        results = Collections.newSetFromMap(
	            new ConcurrentHashMap<ParseResult, Boolean>());
	        parseResults.put(entityType, results);
	      }
	    }
	  }
	  results.add(parseResult);
	}

	/**
	 * 判断某类型的实体是否已有解析结果。
	 * @param type
	 * 			 类型
	 * @return
	 * 			 true代表了已经有这个类型的解析结果，否则没有这个类型的解析结果
	 */
	public boolean containsParseRueult(EntityType type) {
		// True as soon as setParseResult has created the set for this type.
		return this.parseResults.containsKey(type);
	}

	/**
	 * 获取应该解析的原始查询，原始查询不会改变。
	 * @return
	 * 			 原始查询
	 */
	public String getQuery() {
		return query;
	}
  
	private void prepareTasks(List<Parser> parsers, List<ParseTask> tasks,
	        boolean debug) {
    // Clearing drops the previous group's tasks, whose futures have already been read.
    tasks.clear();
    
    for (Parser parser: parsers) {
      tasks.add(new ParseTask(parser, this, debug));
    }
	}
	
	/** 聚合全部的实体集合 */
	private List<FactoidEntity> collectEntities() {
	  List<FactoidEntity> factoidEntityList =
	      new ArrayList<FactoidEntity>();
	  // Types outside entityTypes are left out even when parsers produced them. Each Entity may
	  // yield several FactoidEntity objects.
	  for(EntityType entityType : entityTypes) {
	    if (parseResults.containsKey(entityType)) {
	      for (Iterator<ParseResult> iter1 = 
	          parseResults.get(entityType).iterator(); 
	          iter1.hasNext(); ) {
          for (Iterator<Entity> iter2 = 
              iter1.next().getEntityMap().values().iterator(); 
              iter2.hasNext(); ) {
            List<FactoidEntity> entities = iter2.next().toFactoidEntity();
            factoidEntityList.addAll(entities);
          }
        }
	    }
	  }
	  
    // 按起始位置、结束位置升序排序
    Collections.sort(factoidEntityList, new Comparator<FactoidEntity>() {
      @Override
      public int compare(FactoidEntity arg0, FactoidEntity arg1) {
        // Orders by begin index, then end index; for spans (2,5), (2,3), (0,9) the result is
        // (0,9), (2,3), (2,5). Collections.sort is stable, so equal spans keep collection order.
        if (arg0.getBeginIndex() == arg1.getBeginIndex()) {
          if (arg0.getEndIndex() == arg1.getEndIndex()) {
            return 0;
          } else {
            if (arg0.getEndIndex() < arg1.getEndIndex()) {
              return -1;
            } else {
              return 1;
            }
          }
        } else {
          if (arg0.getBeginIndex() < arg1.getBeginIndex()) {
            return -1;
          } else {
            return 1;
          }
        }
      }
    });
    return factoidEntityList;
	}

	/**
	 * Wraps one parser call and times it in nanoseconds. The finally block records the end time
	 * even if parse throws.
	 */
	private class ParseTask implements Callable<Void> {
		ParseTask(Parser parser, ExtractInstance instance, boolean debug) {
			this.parser = parser;
			this.instance = instance;
			this.debug = debug;
			this.startTime = this.endTime = 0;
		}
		
		public Void call() {
			this.startTime = System.nanoTime();
			try {
				this.parser.parse(instance, debug);
			} finally {
				this.endTime = System.nanoTime();
			}
			return null;
		}
		
		String getParserName() {
			return parser.getName();
		}
		
		long getElapsedNanos() {
			// Returns 0 when the task never ran, because both stamps stay at their initial zero.
			return endTime == 0 && startTime == 0? 0: endTime - startTime;
		}
		
		private Parser parser;
		private ExtractInstance instance;
		private boolean debug;
		private long startTime;
		private long endTime;
	}

	private final String query;
	private final DateTime refDate;
	private final List<EntityType> entityTypes;
	private final List<List<Parser>> parserGroups;
	private final DebugTool debugTool;
	private final ExecutorService executor;
	private final int timeout;

	/**
	 * Filled concurrently by parser threads through setParseResult, and read after each group
	 * finishes.
	 */
	private Map<EntityType, Set<ParseResult>> parseResults;
}
