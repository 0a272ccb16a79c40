package com.miratra.dvcs.core.status;

import java.io.File;

import norterex.MergeOutput;
import norterex.OperationException;
import norterex.ProcessListener;
import norterex.VfsPath;

/**
 * Lists one directory: its own entry plus its direct children.
 */
public interface FileInfoCollector {
	String getName();

	/**
	 * A null normalizeCase keeps names unchanged; true and false choose between the two Unicode
	 * normal forms.
	 */
	MergeOutput collect(File rootFile, VfsPath parentName, ProcessListener options, Boolean normalizeCase) throws OperationException;
}
