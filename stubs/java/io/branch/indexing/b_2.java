package io.branch.indexing;

/** Stand-in for the link-sharing SDK: how a shared object may be indexed. */
public enum b_2
{
	PUBLIC
}
