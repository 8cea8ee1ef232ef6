package com.xiaomi.ai.edge.common.model;

/**
 * edge domain interface (include: resolver / init / persist).
 */
@Deprecated
public interface EdgeDomainInterface extends EdgeAnswerInterface, EdgeInitInterface, EdgePersistInterface {
}
