/*
 * Two choices: reuse the latest allocation, or allocate a new one.
 */
package unnamed;

public enum AllocationMode {
	REUSE_LATEST,
	ALLOCATE_NEW
	
}
