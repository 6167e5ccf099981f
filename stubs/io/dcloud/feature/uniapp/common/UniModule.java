// Stand-in for the uni-app host's UniModule: the base of a module that a page calls.
package io.dcloud.feature.uniapp.common;

public abstract class UniModule {
}
