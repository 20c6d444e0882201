package com.jalvelio.agentframework.util;

/**
 * Measures clock and wait granularity by sampling n times and returning the truncated average.
 */
public class Calibration
{

	/**
	 * Calibrates resolution of System.currentTimeMillis() method
	 *
	 * @param n
	 *            - number of iterations to be used in calibration, n-value should be greater than 1
	 * @return if n-value is 0 the result will be 0 also, otherwise it will be a number greater then 0 which is an
	 *         average of n iterations.
	 */
	public static long getMsResolution(int n)
	{
		// Negative n also gives 0, since the loop does not run and 0 / n is 0; this guard only
		// prevents division by zero.
		if (n == 0)
		{
			return 0;
		}

		long time;
		long time_prev;
		long resolution = 0;

		for (int i = 0; i < n; i++)
		{
			time = System.currentTimeMillis();
			time_prev = time;

			// Spin until the clock value changes, so each sample is one tick; readings of 1000
			// then 1016 add 16.
			while (time == time_prev)
			{
				time = System.currentTimeMillis();
			}

			resolution += time - time_prev;
		}
		// Integer division truncates: samples 15, 16 and 16 with n = 3 give 47 / 3 = 15.
		return resolution / n;
	}

	/**
	 * Calibrates resolution of System.nanoTime() method
	 *
	 * @param n
	 *            - number of iterations to be used in calibration, n-value should be greater than 1
	 * @return if n-value is 0 the result will be 0 also, otherwise it will be a number greater then 0 which is an
	 *         average of n iterations.
	 */
	public static long getNsResolution(int n)
	{
		if (n == 0)
		{
			return 0;
		}

		long time;
		long time_prev;
		long resolution = 0;

		for (int i = 0; i < n; i++)
		{
			time = System.nanoTime();
			time_prev = time;
			while (time == time_prev)
			{
				time = System.nanoTime();
			}
			resolution += time - time_prev;
		}
		return resolution / n;
	}

	/**
	 * Calibrates resolution of Thread.sleep(long) method
	 *
	 * @param n
	 *            - number of iterations to be used in calibration, n-value should be greater than 1
	 * @return if n-value is 0 the result will be 0 also, otherwise it will be a number greater then 0 which is an
	 *         average of n iterations.
	 */
	public static long getSleepResolution(int n)
	{
		if (n == 0)
		{
			return 0;
		}

		long resolution = 0;

		try
		{
			for (int i = 0; i < n; i++)
			{
				// Samples are in nanoseconds and include scheduling delay, so 1,100,000 means a 1
				// ms sleep took about 1.1 ms.
				long time = System.nanoTime();
				Thread.currentThread();
				Thread.sleep(1);
				resolution += System.nanoTime() - time;
			}
		} catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		return resolution / n;
	}

	/**
	 * Calibrates resolution of Thread.join(long) method
	 *
	 * @param n
	 *            - number of iterations to be used in calibration, n-value should be greater than 1
	 * @return if n-value is 0 the result will be 0 also, otherwise it will be a number greater then 0 which is an
	 *         average of n iterations.
	 */
	public static long getJoinResolution(int n)
	{
		if (n == 0)
		{
			return 0;
		}

		long resolution = 0;

		try
		{
			for (int i = 0; i < n; i++)
			{
				long time = System.nanoTime();
				// The current thread stays alive, so join(1) waits out the whole timeout unless
				// interrupted.
				Thread.currentThread().join(1);
				resolution += System.nanoTime() - time;
			}
		} catch (Exception e)
		{
			Thread.currentThread().interrupt();
		}
		return resolution / n;
	}
}
