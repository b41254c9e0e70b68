package com.zenrano.xcommon.type;

/**
 * The numbers of results of a set of testcases: not executed, passed, failed, indefinite, not
 * executable, information, and the total.
 */
public class CResultsStats
{
	final int[] counts;

	public CResultsStats(int notExecuted, int success, int failure, int indefinite,
		int notExecutable, int info, int total)
	{
		counts = new int[] { notExecuted, success, failure, indefinite, notExecutable, info, total };
	}
	/**
	 * @return the sums of these numbers and the other's, field by field
	 */
	public CResultsStats add(CResultsStats other)
	{
		int[] c = new int[7];
		for( int i = 0; i < 7; ++i)
			c[i] = counts[i] + other.counts[i];
		return new CResultsStats(c[0], c[1], c[2], c[3], c[4], c[5], c[6]);
	}
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < 6; ++i)
			sb.append(counts[i]).append(i < 5 ? " / " : " (" + counts[6] + ")");
		return sb.toString();
	}
}
