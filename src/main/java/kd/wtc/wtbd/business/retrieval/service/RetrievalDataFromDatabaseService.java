/*
 * Runs one database-backed retrieval configuration on its own single-thread pool and blocks the
 * caller until the task finishes, times out or fails. The collections passed to
 * RetrievalDataFromDatabaseCallable are the same instances held by the RetrievalService this
 * service was built from. The time limit comes from a RetrievalMCConfig read at construction.
 * Every failure reaches the caller as a KDBizException that names the configuration.
 */
package kd.wtc.wtbd.business.retrieval.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.common.util.concurrent.NullableConcurrentHashMap;
import kd.hr.hbp.common.util.concurrent.NullableConcurrentHashSet;
import kd.wtc.wtbd.common.vo.retrieval.RetrievalConfigInfo;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * 存数字段型取数
 */
public class RetrievalDataFromDatabaseService {

    private static final Log LOG = LogFactory.getLog(RetrievalDataFromDatabaseService.class);

    /**
     * 数据读取多线程的线程池命名常量
     */
    private static final String WTBD_RETRIEVALCONFIG_THREAD_POOL_NAME = "wtbd_retrievalconfig_database";

    /**
     * These empty collections survive only with the no-argument constructor. The other constructor
     * replaces them with RetrievalService's own references, not copies, so anything written
     * through them is visible to that service.
     */
    private List<RetrievalDimension> dims = new ArrayList<>();
    private Map<Long, String> retrievalItemIdUnicodeMap = new NullableConcurrentHashMap<>();
    private Set<Long> retrievalItems = new NullableConcurrentHashSet<>();

    /**
     * Read once per service instance, so parameter changes made after construction are not seen by
     * this instance.
     */
    private final RetrievalMCConfig mcConfig = RetrievalMCConfig.defaultConfig();

    public RetrievalDataFromDatabaseService(RetrievalService retrievalService) {
        this.dims = retrievalService.dims;
        this.retrievalItemIdUnicodeMap = retrievalService.retrievalItemIdUnicodeMap;
        this.retrievalItems = retrievalService.retrievalItems;
    }

    public RetrievalDataFromDatabaseService() {
    }

    /**
     * A null object, or a configuration without field info, returns before any pool is created.
     * The future's Boolean is never read, so a normal return only means the task finished without
     * throwing inside the time limit.
     */
    public void retrievalDataFromDatabase(DynamicObject dynamicObject) {
        if (dynamicObject == null) {
            return;
        }
        RetrievalConfigInfo config = new RetrievalConfigInfo(dynamicObject);
        if (WTCCollections.isEmpty(config.getFieldInfoList())) {
            return;
        }
        // The random UUID suffix gives each call its own pool name. Pool size 1 means the task
        // runs on a single worker thread while this thread waits for it.
        ThreadPool threadPool = ThreadPools.newFixedThreadPool(WTCStringUtils.joinStr(new String[]{
                WTBD_RETRIEVALCONFIG_THREAD_POOL_NAME, UUID.randomUUID().toString()}), 1);
        final RetrievalDataFromDatabaseCallable retrievalDataFromDatabaseCallable =
                new RetrievalDataFromDatabaseCallable(dims, retrievalItemIdUnicodeMap, retrievalItems, mcConfig, config);
        // 使用submit()方法执行多线程，返回Futrue对象
        Future<Boolean> future = null;
        try {
            // 开启线程
            future = threadPool.submit(retrievalDataFromDatabaseCallable);
        } catch (Exception e) {
            String message = ResManager.loadKDString("取数配置“{0}_{1}”数据库取数异常。", "RetrievalDataFromDatabaseService_4",
                "wtc-wtbd-business", config.getName(), config.getNumber());
            throw new KDBizException(message);
        }
        // 设置超时时间，用户可手动配置
        try {
            // 启用最大计算时长限制则尝试在最大时长内等待结果；超时取消任务
            if (mcConfig.isRetrievalMaxTimeOpen()) {
                // With the defaults (limit enabled, 30 seconds), the wait ends after at most 30
                // seconds.
                future.get(mcConfig.getRetrievalMaxTime(), TimeUnit.SECONDS);
                // 未启用最大时长直接等待结果返回
            } else {
                future.get();
            }
        } catch (TimeoutException e) {
            LOG.warn("RetrievalDataReaderService.retrievalDataFromDatabase TimeoutException error", e);
            // cancel(true) interrupts the worker so it stops rather than running on after the
            // caller has received the timeout error. This message lists the number before the
            // name, unlike the other messages.
            future.cancel(true);
            String message = ResManager.loadKDString("取数操作超时，任务中止。请检查取数配置：{0}，{1}。", "RetrievalDataFromDatabaseService_6",
                "wtc-wtbd-business", config.getNumber(), config.getName());
            throw new KDBizException(message);
        } catch (InterruptedException | ExecutionException e) {
            LOG.warn("RetrievalDataReaderService.retrievalDataFromDatabase InterruptedException | " +
                    "ExecutionException error", e);
            future.cancel(true);
            if (e.getCause() != null) {
                // A KDBizException thrown inside the task is rethrown unchanged, so its own
                // message reaches the caller. Any other cause is replaced by the generic message.
                if(e.getCause() instanceof KDBizException){
                    throw (KDBizException)e.getCause();
                }
                String message = ResManager.loadKDString("取数配置“{0}_{1}”数据库取数异常。", "RetrievalDataFromDatabaseService_4",
                    "wtc-wtbd-business", config.getName(), config.getNumber());
                throw new KDBizException(message);
            }
            // An exception without a cause, such as an InterruptedException raised while this
            // thread waits, ends here with the same generic message.
            String message = ResManager.loadKDString("取数配置“{0}_{1}”数据库取数异常。", "RetrievalDataFromDatabaseService_4",
                "wtc-wtbd-business", config.getName(), config.getNumber());
            throw new KDBizException(message);
        } finally {
            // 关闭线程池
            threadPool.close();
        }
    }

}
