/*
 * Adds a sequence number and orders entities by it.
 */
package com.solretec.common.base.repository.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import org.apache.commons.lang3.builder.CompareToBuilder;

/**
 * 可排序实体基类: 按 seq 排序
 */
@MappedSuperclass
public abstract class OrderEntity extends BaseEntity implements Comparable<OrderEntity> {

	private Integer seq;

	@JsonProperty
	@Column(name = "I_SEQ")
	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	@Override
	public int compareTo(OrderEntity orderEntity) {
		// CompareToBuilder puts a null seq before any non-null one, and equal seqs compare as 0
		// even when the ids differ.
		return new CompareToBuilder().append(getSeq(), orderEntity.getSeq()).toComparison();
	}
}
