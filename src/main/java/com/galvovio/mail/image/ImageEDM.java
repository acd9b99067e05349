/*
 * Servlet that generates PNG images for email campaigns on request. doGet reads the request
 * parameters and the site root paths from context init parameters, then reloads a key/value map
 * from a properties file under the site root. The "thumb" action overlays a configured button
 * image on a source image, and "resize" stretches an image to a given size; both write PNG bytes
 * to the response. isWithin checks that each requested path resolves inside the chosen site root.
 * Any other action writes no image data, and a request with no action leaves the response
 * untouched.
 */
package com.galvovio.mail.image;

import com.galvovio.util.Utils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImageEDM extends HttpServlet  {
		
	private static final long serialVersionUID = 6742443602190943208L;
	/**
	 * Resolved relative to SITE_LOCATION and joined without a separator, so SITE_LOCATION must end
	 * with one for the path to resolve.
	 */
	String properties = "config/properties/edmimage.properties";
	Map<String,String> propsMap = new HashMap<String,String>();
	String configProperties = "";
	
	
	/**
	 * Assigned at the start of each doGet and read by the helper methods, so those helpers depend
	 * on doGet having run first.
	 */
	String siteLocation = null;
	String secondarySiteLocation = null;


	public ImageEDM()  {
		
	}
	
		
	public void doGet( HttpServletRequest req, HttpServletResponse resp ) throws ServletException {
		
				
		String image1 = req.getParameter("img1")!=null?req.getParameter("img1"):null;
		String image2 = req.getParameter("img2")!=null?req.getParameter("img2"):null;
		String action = req.getParameter("action")!=null?req.getParameter("action"):null;
		String s2	  = req.getParameter("s2")!=null?req.getParameter("s2"):null;
		
		
		String width = req.getParameter("w")!=null?req.getParameter("w"):null;
		String height = req.getParameter("h")!=null?req.getParameter("h"):null;


		siteLocation = this.getServletContext().getInitParameter("SITE_LOCATION");
		secondarySiteLocation = this.getServletContext().getInitParameter("SECONDARY_SITE_LOCATION");

		
		configProperties = String.format("%s%s", siteLocation, properties);
		
		
		boolean secondary = false;
		
				
		// Any non-empty s2 value selects the secondary root, and only the thumbnail action uses
		// it.
		if(s2!=null && !s2.equals("")) {
			secondary = true;
		}else {
			secondary = false;
		}
		
		
		// Reloaded on every request, so edits to the properties file apply without a restart.
		loadMap();
		
		
		try {
			
			if(action!=null) {

				OutputStream out = resp.getOutputStream();			
				resp.setContentType( "image/png");		
			
				if (action.equals("thumb")) {
					createEDMThumbnail(image1, out, secondary);
				}
				
				if (action.equals("resize")) {
					
					int w = Integer.parseInt(width);
					int h = Integer.parseInt(height);
					
					// For resizing, img2 takes precedence over img1 when both are given.
					if (image2!=null) {
						resizeImage(image2, w, h, out);
					}else {
						resizeImage(image1, w, h, out);
					}					
				}				
							

				out.flush();
				out.close();	
				
			}
	
		} catch (IOException e) {
			// image read/write failures are ignored
		}
					
		
	}	
	
	public void resizeImage(String bannerImage1, double width, double height, OutputStream out ) throws IOException {
				
		// A slash is inserted here, unlike the thumbnail path, which concatenates the root and
		// name directly.
		String imgtmp  = String.format("%s/%s", siteLocation, bannerImage1);
		if (!isWithin(siteLocation, imgtmp)) {
			throw new IOException("Invalid image path");
		}

		try {
			
			BufferedImage img = ImageIO.read(new File(imgtmp) );
		
			double imgWidth = img.getWidth();
			double imgHeight = img.getHeight();
			
			// The scaling factors come from the requested size, so the scaled image ends up at
			// about width by height whatever its aspect ratio. For example, a 400x200 source asked
			// for 100x100 gives ratios 0.25 and 0.5, both scaled sides become 100, and the image
			// is stretched.
			double ratioW = (width/imgWidth); 
			double ratioH = (height/imgHeight);
			
			int w = (int) width;
			int h = (int) height;
			
			int scaleX = (int) (img.getWidth() * ratioW);
			int scaleY = (int) (img.getHeight() * ratioH);
		
			Image newImg = img.getScaledInstance( scaleX, scaleY, java.awt.Image.SCALE_SMOOTH);
			
			
			//Create base image
			BufferedImage combined = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
	 
			// The canvas is transparent ARGB of exactly w by h, so any area the scaled image
			// leaves uncovered, such as a pixel lost to truncation in the int casts, stays
			// transparent.
			Graphics g = combined.getGraphics();
			g.drawImage(newImg, 0, 0, null);			
			
 			ImageIO.write(combined, "PNG", out); 
			
		}catch(IOException e) {
			throw e;				
		}
		
	}
	
	
	private void createEDMThumbnail(String image1, OutputStream out, boolean secondary) throws IOException {
		
		String enrolButton = getValueForKey("enrol-btn");
		
		String img1 = null;
		if(!secondary) {
			img1  = String.format("%s%s", siteLocation, image1);
		}
		
		if(secondary) {	
			img1  = String.format("%s%s", secondarySiteLocation, image1);			
		}
		
		// Validates against the same root that the path was built from.
		if (!isWithin(secondary ? secondarySiteLocation : siteLocation, img1)) {
			throw new IOException("Invalid image path");
		}
		
		// The button path comes from the "enrol-btn" property and always sits under the primary
		// root, even for secondary requests.
		String img2   = String.format("%s%s", siteLocation, enrolButton);
		
		mergeImages(img1, img2, out);
		
		
	}
	
	
	private static boolean isWithin(String base, String path) throws IOException {
		// Canonical paths resolve ".." and symbolic links before the comparison. Appending the
		// separator stops a sibling path such as "/site2/x" from matching the base "/site".
		String b = new File(base).getCanonicalPath();
		String p = new File(path).getCanonicalPath();
		return p.equals(b) || p.startsWith(b + File.separator);
	}
	
	public void mergeImages(String img1, String img2, OutputStream out) throws IOException {

		try {
	        BufferedImage image = ImageIO.read(new File(img1) );
	        BufferedImage overlay = ImageIO.read(new File(img2));

	        int imageWidth = image.getWidth();
	        int imageHeight = image.getHeight();

	        int overlayWidth = overlay.getWidth();
	        int overlayHeight = overlay.getHeight();

	        // Places the overlay at the bottom-right corner. For example, a 600x400 image with a
	        // 200x50 button puts the button at (400,350) on a 600x400 canvas. If the overlay is
	        // larger in either dimension, the offset goes negative and its left or top edge is cut
	        // off.
	        int newPosX = imageWidth - overlayWidth;
	        int newPosY = imageHeight - overlayHeight;

	        int w = Math.max(imageWidth, overlayWidth);
	        int h = Math.max(imageHeight, overlayHeight);
	        
	        BufferedImage combined = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

	        Graphics g = combined.getGraphics();
	        g.drawImage(image, 0, 0, null);
	        g.drawImage(overlay, newPosX, newPosY, null);
	        
	        ImageIO.write(combined, "PNG", out);
		}catch(IOException e) {
			throw e;
		}
		
	}

	/**
	 * Replaces the whole map and returns the time of the reload in milliseconds.
	 */
	public long loadMap()
	{
	  
		Date currentDate = new Date();
		
		propsMap = createFromProperties();
		
	  	return currentDate.getTime();
	  	
	}
		
	private String getValueForKey(String key) {
		
		//try maps 
		
		String value = Utils.findInMaps(propsMap, key);
		
		return value;
		
		
	}
		
	
	private Map<String, String> createFromProperties() {

		Map<String, String> labelMap = new HashMap<String, String>();
		
		// If the file cannot be opened or parsed, the caller gets the map as built so far, which
		// is empty in that case.
		try (FileInputStream fis = new FileInputStream( configProperties )) {
		
	        Properties properties = new Properties();
	        properties.load(fis);
	        
	        // propertyNames also lists keys from any default properties, though none are supplied
	        // here.
	        Enumeration eProps = properties.propertyNames();
   
	        while (eProps.hasMoreElements()) { 
	        	
	        	String key   = (String)eProps.nextElement(); 
	        	String value = properties.getProperty(key);
	           
	        	labelMap.put(key, value);        
	           
	        } 
   
	        return labelMap;
		} catch(IOException ex) {
      	
			return labelMap;
		
		}
		
	} 

}
