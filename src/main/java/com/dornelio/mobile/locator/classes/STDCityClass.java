/*
 * An STD code and its city, returned by getSTDDetailByCode or getSTDDetailByCity.
 */
package com.dornelio.mobile.locator.classes;

public class STDCityClass
{
    public String std_code;
    public String city;
}
