// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a share target, used as a type only.
package cn.sharesdk.framework;

public abstract class Platform {
}
