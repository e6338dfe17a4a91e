/*
 * One city and its STD code, as getAllCity lists them.
 */
package com.dornelio.mobile.locator.classes;

public class CityClass
{
    public String city;
    public String std_code;
}
