/*
 * Declares an empty interface with no methods, so implementing it requires nothing.
 */
package com.peltafen.common.base.mvp;

public interface IBaseModel {
}
