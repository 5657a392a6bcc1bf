package gpaw.projects.space.spaceflightLite;

import com.threed.jpct.RGBColor;

/**
 * Implementing classes can use these names unqualified.
 */
public interface Constants{
		// some useful constants
		// ---SI units-----------------------------------
		final double AU = 1.496e11; // one astronomical unit [m]
		final double G = 6.67384e-11; // gravitational constant [N m^2/kg^2]
		final double Mearth = 5.9736e24; // mass Earth [kg]
		final double Mjupiter = 1.8986e27; // mass Jupiter [kg]
		final double Mmoon = 7.3477e22; // mass Moon [kg]
		final double Msun = 1.9891e30; // mass solar [kg]
		final double ly = 9.4607304725808e15; // length light year [m]
		final double parsec = 3.09e16; //  length parsec[m]
		final double c = 299792458.0; // speed of light [m/s]
		/**
		 * About 8.988e16 m^2/s^2.
		 */
		final double c2 = c*c; // square speed of light
		final double g0 = 9.80665; // mean surface gravity constant on Earth
		final double Earth_R = 6.3781e6; // radius Earth [m]
		final double Earth_Year = 365.256363004; // length of a year on Earth [days]

		// Scale converts SI units to screen units
		final double Scale = 0.5e-6;
		final double Rsun = 6.96342e8; // radius sun [m]
		final double Rearth = 6.3781e6; // radius Earth [m]
		final double Rjupiter = 7.1492e7; // radius Jupiter [m]
		final double Rmoon = 1.73814e6; // radius Moon [m]

		final double defaultLandingTime = 120.0*60.0; // 2 hours

		// ---other units--------------------------------
		final float FOV = 60f; // field of view [degrees]
		final double MinDistance = 1.05;

		final double AbsoluteMagnitudeSun = 4.83;
		final double ApparentMagnitudeSun = -26.74;
		final double MaxApparentMagnitude = 7.0;
		final double ThresholdApparentMagnitude = 12.0;
		final double Tsun = 5788.0; // surface temperature of solar star [K]
		
		final double AngleApproximationLimit = 0.05;
		
		// flags for menu items
		final short SCR_MAIN_MENU = 0;
		final short SCR_STARMAP = 1;
		final short SCR_SOLAR_SYSTEM = 2;
		final short SCR_SPACESHIP = 3;
		final short SCR_SPACESHIP_INFO = 4;
		final short SCR_CREDITS = 5;
		final short SCR_EXIT = 6;
		final short SCR_INFO = 7;
		final short SCR_TUTORIALS = 8;
		final short SCR_TUTORIAL = 9;

		// flags of current celestial objects
		final int OBJ_BARYCENTER = -1;
		final int OBJ_STAR = 0;
        final int OBJ_PLANET = 1;
        final int OBJ_SATELLITE = 2;
        final int OBJ_ASTEROID = 3;
        final int OBJ_SPACESHIP = -2;
        
        final RGBColor YELLOW = new RGBColor(255,255,0);
        final RGBColor CYAN = new RGBColor(0,255,255);
        
        /**
         * Asteroid sprites are offset by this minus one, i.e. 4 pixels.
         */
        final int MaxSpriteRadius = 5;
        
        /**
         * 15 degrees in radians, about 0.2618.
         */
        final double MinEpsilon = 15 * Math.PI/180f;

        final double MinPhaseDiff = Math.PI/4;

        final double MaxDeltaV = 15e3;
        
        final double MinDistanceStarLinks = 10;
        
        /**
         * Upper eccentricity bound for drawing the spaceship trajectory in BasicTrajectory.
         */
        final double MaxEccentricity = 0.999999;

        final double MinDwarfPlanetInclination = 10.0 * Math.PI/180.0;

        final double launchOrbitRadius = 1.015;
        final double escapeOrbitRadius = 1.2;
        final double landingOrbitRadius = 1.0126;
        final double lowOrbitRadius = 1.1;
        final double arrivalOrbitRadius = 4;
        final double MaxFuelMass = 1e18;
        /**
         * Fraction of the total simulation time, e.g. 0.15 of 100 s is 15 s.
         */
        final double fadeOffTime = 0.15; // 15% of total simulation time (trajectory fade-off)
        final double fadeOffTransparency = 30;
        final double distanceSpaceshipMode = 1.0;
}
