/*
 * Loads one planet's orbital and physical data from a text stream and later builds its 3D scene
 * objects. loadPlanetData reads a fixed sequence of lines, converts angles to radians, scales
 * distances, precomputes trigonometric terms and recursively reads each satellite record from the
 * same reader. loadPlanetObject must run afterwards. It creates the textured mesh, with optional
 * rings, city lights and atmosphere, places the body and its trajectory in the world, then loads
 * the satellites' objects. Data kept in the CelestialBody fields links the two phases.
 */
package gpaw.projects.space.spaceflightLite;

import android.content.Context;

import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.BitmapHelper;
import com.threed.jpct.util.MemoryHelper;

import java.io.BufferedReader;
import java.io.IOException;

public class Planet extends CelestialBody {
	public int nsatellites;
	/**
	 * Filled in file order by loadPlanetData, one entry per satellite record that follows the
	 * planet's own lines.
	 */
	public CelestialBody satellites[];
	
	public Planet() {		
		objectType = OBJ_PLANET;		
	}
	
	public void loadPlanetData(BufferedReader buffreader, CelestialBody parentObject_in) {
		try {
			name = buffreader.readLine();
			// The sanitised name serves as the drawable resource name and the texture key. Spaces
			// and hyphens become underscores, apostrophes are dropped, and a leading digit 1–9
			// gets an "n" prefix so the name starts with a letter.
			nameWithReplacedCharacters = name.replace(" ", "_").replace("-", "_").replace("'", "");
			if (nameWithReplacedCharacters.startsWith("1") || nameWithReplacedCharacters.startsWith("2") || nameWithReplacedCharacters.startsWith("3")
				|| nameWithReplacedCharacters.startsWith("4") || nameWithReplacedCharacters.startsWith("5") || nameWithReplacedCharacters.startsWith("6")
				|| nameWithReplacedCharacters.startsWith("7") || nameWithReplacedCharacters.startsWith("8") || nameWithReplacedCharacters.startsWith("9")) {
				nameWithReplacedCharacters = "n" + nameWithReplacedCharacters;
			}
			// Colour is packed as r + 256·g + 65536·b. For example, 1971210 unpacks to r 10, g 20,
			// b 30.
			int colorTmp = Integer.valueOf(buffreader.readLine());
			int r = colorTmp%256;
			int g = (colorTmp/256)%256;
			int b = (colorTmp/256)/256;
			color.setTo(r,g,b, 255);
			inclination = Double.valueOf(buffreader.readLine())*Math.PI/180;
			// Axial tilt is stored relative to the orbital inclination, and the tilt orientation
			// is shifted by 90°.
			axialTilt = Double.valueOf(buffreader.readLine())*Math.PI/180 - inclination;
			axialTiltOrientation = Double.valueOf(buffreader.readLine())*Math.PI/180 + Math.PI/2;
			meanAnomaly = Double.valueOf(buffreader.readLine())*Math.PI/180;
			longAscendingNode = Double.valueOf(buffreader.readLine())*Math.PI/180;
			argPeriapsis = Double.valueOf(buffreader.readLine())*Math.PI/180;
			rotationPeriod = Double.valueOf(buffreader.readLine());
			translationPeriod = Double.valueOf(buffreader.readLine());
			semimajorAxis = Double.valueOf(buffreader.readLine())*Scale;	
			eccentricity = Double.valueOf(buffreader.readLine());
			mass = Double.valueOf(buffreader.readLine());
			radius = Double.valueOf(buffreader.readLine());
			
			albedo = Double.valueOf(buffreader.readLine());
			
			// Gravity must be computed before radius is multiplied by Scale, since it needs the
			// unscaled radius.
			surfaceGravity = G * mass/ Math.pow(radius, 2);
			radius *= Scale;
			surfaceTemperature = Double.valueOf(buffreader.readLine());
			atmosphericPressure = Double.valueOf(buffreader.readLine());
			hasRings = Boolean.valueOf(buffreader.readLine());
			if (hasRings) {
				// This line exists in the data only when hasRings is true, so the read order
				// depends on that flag.
				ringRadius = Double.valueOf(buffreader.readLine())*Scale;	
			} 
			nsatellites = Integer.valueOf(buffreader.readLine());
			
			// Unit vector leaned away from Y by the axial tilt in the XY plane, then turned about
			// Y by the tilt orientation.
			rotationAxis = new SimpleVector(Math.sin(axialTilt), Math.cos(axialTilt), 0);
			rotationAxis.rotateY((float)-axialTiltOrientation);
			
			parentObject = parentObject_in;		
			// parentObject is assigned just above because the Hill sphere calculation reads it.
			hillSphereRadius = Utils.calculateRealHillSphere(parentObject, this);

			setRotationW(rotationPeriod);
			setTranslationW(translationPeriod);
			
			cosAscendingNode = Math.cos(longAscendingNode);
			sinAscendingNode = Math.sin(longAscendingNode);
			cosInclination = Math.cos(inclination);
			sinInclination = Math.sin(inclination);
			// Winds the mean anomaly back by the angle covered at rate translation_w over
			// 30·Earth_Year·24·3600·1000 time units, so setTranslationW must already have run.
			meanAnomaly1970 = meanAnomaly - translation_w * 30 * Earth_Year * 24 * 3600 * 1000;
			
			satellites = new CelestialBody[nsatellites];
			// Each satellite reads its own lines straight after the planet's, so the file lists a
			// planet's satellites before the next body.
			for(int m=0; m<nsatellites; m++) {
					satellites[m] = new CelestialBody();
					satellites[m].objectIndex = m;
					satellites[m].loadSatelliteData(buffreader, this);
			}
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}
	
	public void loadPlanetObject(Context context, World world) {
		System.out.println("Loading planet " + name);
		System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory()/(1024d*1024d)));
		
		// Haumea uses its own mesh; every other planet copies the sphere template and scales it by
		// the already scaled radius.
		if (name.equals("Haumea")) {
			object = new Object3D(ProgramManager.objectHaumea);
		} else {
			object = new Object3D(ProgramManager.objectSphere);
		}
		object.scale((float)radius);
		
		int rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:drawable/" 
				+ nameWithReplacedCharacters.toLowerCase(), null, null);
		
		texture = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)));
		
		// The texture is registered under "texture" plus the sanitised name, and preWarm uploads
		// it before the object refers to it by that key.
		TextureManager.getInstance().addTexture("texture" + nameWithReplacedCharacters, texture);	
		TextureManager.getInstance().preWarm(ProgramManager.fb);
		System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory()/(1024d*1024d)));
		
		object.setTexture("texture" + nameWithReplacedCharacters);	

		//Bodies above this mass shine by themselves
		if (mass > 2.46818E28) {
			// Bodies over the mass threshold glow red in proportion to temperature over 4000,
			// capped at 1 (2000 gives 127), and ignore scene lighting.
			double selfIllumination = Math.min(surfaceTemperature/4000, 1); 
			object.setAdditionalColor(new RGBColor((int)(255*selfIllumination), 0, 0));
			object.setLighting(Object3D.LIGHTING_NO_LIGHTS);
		}
		object.strip();
		object.setCollisionMode(Object3D.COLLISION_CHECK_NONE);
		object.setTransparency(-1);
		object.build();
		
		if (hasRings) {
			// Low-memory mode loads the "_rings_ld" drawable variant instead of the regular ring
			// texture.
			if (!ProgramManager.lowMemory) {
				rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:drawable/" 
						+ nameWithReplacedCharacters.toLowerCase() + "_rings", null, null);
			} else {
				rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:drawable/" 
						+ nameWithReplacedCharacters.toLowerCase() + "_rings_ld", null, null);
			}
			textureRings = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)), true);

			TextureManager.getInstance().addTexture("texture" + nameWithReplacedCharacters + "Rings", textureRings);	
			TextureManager.getInstance().preWarm(ProgramManager.fb);
			System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory()/(1024d*1024d)));
			
			rings = new Object3D(ProgramManager.objectPlane);
			rings.scale((float)ringRadius);
			rings.setTexture("texture" + nameWithReplacedCharacters +"Rings");
			rings.setTransparency(255);
			rings.setAdditionalColor(new RGBColor(255, 255, 255));
			rings.setCollisionMode(Object3D.COLLISION_CHECK_NONE);
			rings.setLighting(Object3D.LIGHTING_ALL_ENABLED);
			rings.setCulling(false);
			rings.strip();
			rings.build();

			world.addObject(rings);
		}

		if (name.equals("Earth_HD")) {		
			// City lights and atmosphere only apply to a body named "Earth_HD" and rely on
			// textures named "earth_lights" and "atmosphere" already being registered.
			cityLights = new Object3D(ProgramManager.objectSphere);
			cityLights.setScale((float)radius);
			cityLights.setTexture("earth_lights");
			cityLights.setTransparency(255);
			cityLights.setAdditionalColor(new RGBColor(255, 255, 200));
			cityLights.setCollisionMode(Object3D.COLLISION_CHECK_NONE);
			cityLights.setLighting(Object3D.LIGHTING_NO_LIGHTS);
			cityLights.strip();
			cityLights.build();
			hasCityLights = true;
			world.addObject(cityLights);
		} else {
			hasCityLights = false;
		}
		if (name.equals("Earth_HD")) {
			atmosphere = new Object3D(ProgramManager.objectPlane);
			// The atmosphere is a plane 8% larger than the planet, tinted with the planet colour
			// and turned 90° about X.
			atmosphere.setScale((float)(radius*1.08));
			atmosphere.setTexture("atmosphere");
			atmosphere.setTransparency(255);
			atmosphere.setAdditionalColor(color);
			atmosphere.setCollisionMode(Object3D.COLLISION_CHECK_NONE);
			atmosphere.setLighting(Object3D.LIGHTING_NO_LIGHTS);
			atmosphere.setCulling(false);
			atmosphere.strip();
			atmosphere.build();	
			atmosphere.rotateX((float)(Math.PI/2));
			hasAtmosphere = true;
			world.addObject(atmosphere);
		} else {
			hasAtmosphere = false;
		}
		
		//Calculate current position
		initPosition(ProgramManager.time);
		world.addObject(object);
		
		System.out.println(String.format("Heap Size: %.2f MB", Runtime.getRuntime().totalMemory()/(1024d*1024d)));
		
		trajectory = new Trajectory();
		// Orbits below MinDwarfPlanetInclination are drawn in a brighter cyan than more inclined
		// ones.
		if (inclination<MinDwarfPlanetInclination) {
			trajectory.init(this, parentObject, new RGBColor(150, 255, 255), 90);
		} else {	
			trajectory.init(this, parentObject, new RGBColor(100, 150, 150), 90);
		}
		trajectory.loadToWorld(world);
		
		// Satellites are built only after the planet exists, and need satellites filled by
		// loadPlanetData.
		for(int n=0; n<nsatellites; n++) {
			satellites[n].loadSatelliteObject(context, world);
		}
		
		// Clears the loader cache and compacts memory once this planet and all its satellites are
		// loaded.
		Loader.clearCache();
		MemoryHelper.compact();
	}
}
