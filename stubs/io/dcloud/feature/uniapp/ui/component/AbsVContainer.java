// Stand-in for the uni-app host's AbsVContainer: the container that a component sits in.
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
