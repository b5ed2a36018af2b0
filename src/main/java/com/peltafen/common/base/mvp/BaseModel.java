/*
 * Empty abstract base for models, implementing the IBaseModel marker interface.
 */
package com.peltafen.common.base.mvp;

public abstract class BaseModel implements IBaseModel {

}
