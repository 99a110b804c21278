package pl.weldevo.toolstuner.util;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Shared static helpers for background work: one cached thread pool whose threads print uncaught
 * exceptions, a thread count derived from the CPU count, fixed buffer sizes, and power-of-two
 * arithmetic.
 */
class AsyncUtils {
    private static final ExecutorService executor =
            Executors.newCachedThreadPool(new HandlerThreadFactory(new PrintingExceptionHandler()));
    /**
     * The largest power of two not above the processor count, e.g. 6 processors give 4.
     */
    private static int threadCount = floorPowerOfTwo(getCpuCount());
    private static int bufferSizeSmall = 8192;
    private static int bufferSizeLarge = 65536;

    private static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getThreadCount() {
        return threadCount;
    }

    public static int getBufferSizeSmall() {
        return bufferSizeSmall;
    }

    public static int getBufferSizeLarge() {
        return bufferSizeLarge;
    }

    public static Future<?> submit(Runnable runnable) {
        // An exception thrown by the task is kept in the returned Future and reappears as an
        // ExecutionException from get, as in awaitAll, rather than reaching the thread's handler.
        return executor.submit(runnable);
    }

    public static int nextPowerOfTwo(int x) {
        if (x < 1)
            throw new IllegalArgumentException("x must be greater or equal 1");
        // Exact powers, including 1, return unchanged. Otherwise, e.g. 5 (binary 101) spreads to
        // 111 = 7, and 7 + 1 gives 8. Results are powers of two only for x up to 2^30.
        if (((x - 1) & x) == 0)
            return x;

        // spread the highest set bit into all lower bits, then round up
        x |= (x >>> 1);
        x |= (x >>> 2);
        x |= (x >>> 4);
        x |= (x >>> 8);
        x |= (x >>> 16);
        x |= (x >>> 32);
        return x + 1;
    }

    private static int floorPowerOfTwo(int x) {
        if (x < 1)
            throw new IllegalArgumentException("x must be greater or equal 1");
        // Example: log2(6) is about 2.58, which floors to 2 and gives 4.
        return (int) Math.pow(2, Math.floor(Math.log(x) / Math.log(2)));
    }

    public static void awaitAll(Future<?>[] futures) {
        for (Future<?> future : futures) {
            try {
                // Futures are waited on in array order. The first failure or interruption prints
                // its trace and returns without waiting for the rest.
                future.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    public static boolean isPowerOfTwo(int in) {
        if (in <= 0)
            return false;
        // Clearing the lowest set bit leaves zero only when a single bit was set.
        return (in & (in - 1)) == 0;
    }

    private static class HandlerThreadFactory implements ThreadFactory {

        private static final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
        private final Thread.UncaughtExceptionHandler handler;

        HandlerThreadFactory(Thread.UncaughtExceptionHandler handler) {
            this.handler = handler;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = defaultFactory.newThread(r);
            thread.setUncaughtExceptionHandler(handler);
            return thread;
        }
    }

    private static class PrintingExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            e.printStackTrace();
        }
    }
}
