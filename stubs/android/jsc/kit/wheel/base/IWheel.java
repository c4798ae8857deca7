// Stand-in for the jsc.kit.wheel picker library, which no registry serves: an entry of a wheel
// column, shown by its text.
package jsc.kit.wheel.base;

public interface IWheel {
    String getShowText();
}
