/*
 * Draws model labels, a version-and-date line and version digit images onto the splash screen's
 * own image, and adds OK and NDV buttons to that splash. The constructor takes the splash's img as
 * a BufferedImage, so every paint step changes what the splash shows. addInfos runs the steps in
 * order: a debug grid when debug is set, then the text, then the header images. Text and header
 * images are drawn only when the data is dynamic. Each paint step opens its own Graphics2D and
 * disposes it.
 */
package zallavo.IDAC.gui;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class SplashUtils {
	
	
	private static final String ASSISTENZA_GENERALE_IMAGE_PATH = "/zallavo/IDAC/resources/general/";
	public static final String imageName = "splashBG.jpg";
	
	private SplashScreen splash;
	private BufferedImage image;
	private SplashData data;
	
	public SplashUtils(SplashScreen splash, SplashData data)
	{
		this.splash = splash;
		// The cast fails with ClassCastException if the splash image is not a BufferedImage.
		image = (BufferedImage)splash.img;		
		this.data = data;
	}
	
	
	private String getDate()
	{
		return data.getGG()+"/"+data.getMM()+"/"+data.getAAAA();
	}
	
	private String getVer()
	{
		return data.getVerMayor()+"."+data.getVerMinor()+"."+data.getVerVersion();
	}
	
	public void createSplashButtons()
	{		
		Button butOK = new Button(data.getLabelOK());			
		butOK.setBounds(data.getBoundsOK());
		// Both buttons report to the splash itself, so the splash has to tell the two sources
		// apart.
		butOK.addActionListener(splash);
		
		Button butNDV = new Button(data.getLabelNDV());					
		butNDV.setBounds(data.getBoundsNDV());
		butNDV.addActionListener(splash);
		
		splash.add(butOK);
		splash.add(butNDV);
		// Focus is requested only after the splash has been made visible.
		splash.setVisible(true);
		butOK.requestFocus();
	}
	
	private void addVersioneToImageHeader()
	{
		if(!data.isDynamic())
			return;
					
		// Positions are fixed pixels. Each version part names its own PNG: a major version "2"
		// loads general/2.png at x 195, y 146. A dot is drawn 10 px to the right of every part
		// except the last.
		int yHeader = 146;
		int dotDistance= 10;
		int xVersioni[] = {195,220,245};
		
		for (int i = 0; i < xVersioni.length; i++) {
			String imgName = "";
			switch (i) {
			case 0:
				imgName = data.getVerMayor();
				break;
			case 1:
				imgName = data.getVerMinor();
				break;
			case 2:
				imgName = data.getVerVersion();
				break;			
			}
			
			// Informazioni versioni
			try {
				String path = ASSISTENZA_GENERALE_IMAGE_PATH+imgName+".png";			
				BufferedImage img = getImageFromResources(path);
				Graphics2D g = (Graphics2D)image.getGraphics();
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);				
				g.drawImage(img, xVersioni[i], yHeader,splash);
				
				//Dots separatori
				if(i!=xVersioni.length-1)
				{
					path = ASSISTENZA_GENERALE_IMAGE_PATH+"dot.png";			
					BufferedImage dot = getImageFromResources(path);
					g.drawImage(dot, xVersioni[i]+dotDistance, yHeader,splash);
				}				
				g.dispose();
				
			} catch (Exception e) {
				e.printStackTrace();
			}						
		}			
	}
	
	private BufferedImage getImageFromResources(String path) throws IOException
	{		
		// The stream is closed even when the read throws.
		try (InputStream in = this.getClass().getResourceAsStream(path)) {
			return ImageIO.read(in);
		}
	}
	
	public void addInfos()
	{				
		// The grid is drawn first, so the text lands on top of it.
		if(data.isDebug()) paintDebugGrid(50);
		addInfoToImage();		
		addVersioneToImageHeader();
	}
	
	private void addInfoToImage()
	{	
		if(!data.isDynamic())
			return;
		
		Font font = data.getInfoFont();
		int spacing = data.getInfoSpacing();

		// Each newline-separated line gets its own row, and spacing is added before every row.
		// With getY 100, spacing 15 and two lines, the rows fall at 115 and 130, and the version
		// line at 145.
		String[] labels = data.getLabelModello().split("\n");
		String dataVer = "ver. "+getVer()+" del "+getDate();		
		int ylocal = data.getY(); // posizione Y iniziale
		
		for (int i = 0; i < labels.length; i++) {
			ylocal += spacing;					
			paintInfoText(labels[i],ylocal,font,Color.black);
		}
		
		ylocal += spacing;
		paintInfoText(dataVer,ylocal,font,Color.black);
	}	
	
	private void paintInfoText(String text, int y, Font font, Color textColor)
	{
		paintInfoText(text, y, font, textColor, null);
	}
	
	private void paintInfoText(String text, int y, Font font, Color textColor, Color shadowColor)
	{		
		Graphics2D g = (Graphics2D)image.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g.setFont(font);
		g.setColor(Color.black);
		
		// With a shadow colour the text goes through a TextLayout offset by one pixel; otherwise
		// it is drawn once.
		if(shadowColor != null)
		{
			// stampa effetto ombra
			int computedX = getX(text, font, g);			
			drawStringWithShadow(g, text, computedX, y, font, shadowColor);
		}else{
			int computedX = getX(text, font, g);
			// stampa testo
			g.drawString(text, computedX, y);
		}
		
		g.dispose();					
	}		
	
	// test grid
	protected void paintDebugGrid(int startingY)
	{		
		Graphics2D g = (Graphics2D)image.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Red labels show the x value every 100 px along each row whose y is a multiple of 100.
		for (int y = startingY; y < image.getHeight(); y++) {
			if ((y%100)==0) {
				Font font = new Font("Tahoma",Font.BOLD,8);
				for (int i = 0; i < image.getWidth(); i++) {
					g.setFont(font);
					g.setColor(Color.red);
					if ((i%100)==0) {							
						g.drawString(String.valueOf(i),i,y);
					}
				}
			}
		}
		
		g.dispose();
	}
	
	// disegna l'ombra del testo nero, spostata di un pixel in basso a destra
	private void drawStringWithShadow(Graphics2D g, String text, int xlocal, int ylocal, Font font, Color shadowColor)
	{		
		TextLayout textLayout = new TextLayout(text, font, g.getFontRenderContext());			

		g.setPaint(shadowColor);
		textLayout.draw(g, xlocal + 1, ylocal + 1 );

		g.setPaint(Color.BLACK);
		textLayout.draw(g, xlocal, ylocal);
	}	
	
	// ottiene la X calcolata centrata
	private int getX(String text, Font font, Graphics2D g)
	{
		// This centres the text on data.getX() plus a quarter of the image width. With width 400
		// and text 120 wide: data.getX() + 100 - 60.
		int imgW = image.getWidth()/4; 
		Shape s = new TextLayout(text, font, g.getFontRenderContext()).getOutline(null);
		int textW = (int) (s.getBounds2D().getWidth()/2);					
		int h = data.getX()+(imgW-textW);

        return h;
	}	
	
	// restituisce il colore del pixel indicato dell'immagine
	public Color getColor(int x, int y)
	{
		try {
			BufferedImage image = (BufferedImage)splash.img;
			int clr =  image.getRGB(x,y);
	        // Only the RGB channels are kept and alpha is dropped; coordinates outside the image
	        // print an error and fall back to gray.
	        int red =   (clr & 0x00ff0000) >> 16;
	        int green = (clr & 0x0000ff00) >> 8;
	        int blue =   clr & 0x000000ff;
	        return new Color(red,green,blue);
		} catch (Exception e) {
			e.printStackTrace();		
		}		
		return Color.gray;
	}
	
	public static boolean isDefault(String val)
	{
		// Null, "null", "default" and "def", in any case, all count as default.
		if(val != null && !val.equalsIgnoreCase("null") && !val.equalsIgnoreCase("default") && !val.equalsIgnoreCase("def"))
			return false;
		
		return true;
	}
}
