/*
 * Declares no members and serves as the local MDU source that the repository is built with.
 */
package com.solvedor.com.storage.source;

public class MdusLocalDataSource implements MdusDataSource {
}
