package com.xiaomi.ai.nlp.factoid.adapters;

import com.xiaomi.ai.nlp.factoid.FactoidEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;

import java.util.List;
import java.util.TimeZone;

/**
 * Reshapes extracted entities into the reference values one domain reads
 * (DomainAdapterFactory picks the adapter by domain name).
 */
public abstract class DomainAdapter {
    public abstract List<FactoidEntity> adapt(List<FactoidEntity> entities, DateTime domainTime, TimeZone timeZone);
}
