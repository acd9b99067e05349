package com.galvovio.itherapeutics.certificates;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stamps fixed sample text and an optional accreditation logo onto page 1 of a PDF template, then
 * writes the result to a file.
 */
public class TestPDF {

	// where is the pdf template, the image and the font, and where the pdf is saved: the arguments, else these
	static String template = "C:/workspace/itherapeutics/WebContent/images/certificates/pdf/1.pdf";
	static String templateImage = "C:/workspace/itherapeutics/WebContent/images/certificates/accreditted.png";
	static String fontFile = "c:/windows/fonts/arial.ttf";
	static String pdfFile = "C:/pdf-images/temp.pdf";

	public static void main(String[] args) throws IOException {

		// Any argument at all means all four are read, so a run with one to three arguments throws
		// ArrayIndexOutOfBoundsException.
		if (args.length > 0) {
			template = args[0];
			templateImage = args[1];
			fontFile = args[2];
			pdfFile = args[3];
		}

		// An empty stream here means generation failed, and an empty file is then written.
		ByteArrayOutputStream baosPDF = generatePDFDocBytes();

		// here we save it in a file so you can check the PDF
		File f = new File(pdfFile);
		FileOutputStream fos = new FileOutputStream(f);
		baosPDF.writeTo(fos);
		fos.flush();
		fos.close();

	}

	// Produces the certificate PDF bytes from the template
	public static ByteArrayOutputStream generatePDFDocBytes() {

		boolean print_accreditted = true;

		// Our ByteArrayOutputStream where the pdf will the generated
		ByteArrayOutputStream baosPDF = new ByteArrayOutputStream();

		PdfReader docReader = null;
		PdfStamper docStamper = null;

		// define the text to be used in the certificate
		String textMember = "Mister Number #1";
		String textModule = "Rosehip - My Ass";
		String textDate = "17.05.2013";
		String textAccredNum = "Accreditation number: G/2011095\n";
		String textAccred = "This activity has been accredited for 0.5 of Group 2 CPD credits upon successful completion of assessment. These credits are suitable for inclusion in an individual's pharmacist's CPD plan."
				+ "This activity has been accredited for 0.5 of Group 2 CPD credits upon successful completion of assessment. These credits are suitable for inclusion in an individual's pharmacist's CPD plan.";

		try {

			// define the fonts to be used
			BaseFont bf_helv = BaseFont.createFont(BaseFont.HELVETICA,
					BaseFont.CP1252, false);
			BaseFont bf_helv_bold = BaseFont.createFont(BaseFont.HELVETICA_BOLD,
					BaseFont.CP1252, false);
			BaseFont bf_arial = BaseFont.createFont(fontFile,
					BaseFont.CP1252, false);
			// The font file must exist even though it is not embedded. If it is missing,
			// createFont throws and the output is empty.
			Font font_bf_arial = new Font(bf_arial, 7, Font.NORMAL);
			// "#425c8f" gives 66, 92, 143.
			int[] color = hex2Rgb("#425c8f");
			font_bf_arial.setColor(color[0], color[1], color[2]);

			//
			// AddText items to pdf
			//

			docReader = new PdfReader(template);
			docStamper = new PdfStamper(docReader, baosPDF);
			// Over content draws on top of the template's own page content.
			PdfContentByte cb = docStamper.getOverContent(1);
			cb.setLineWidth(0f); // Line width
			cb.setColorFill(BaseColor.DARK_GRAY); // Text color

			// Name position
			cb.beginText();
			cb.setFontAndSize(bf_helv_bold, 42); // Font and Font size of name
			// The x and y arguments swap A4's sides, which fits a landscape template. x = 842/2 =
			// 421 centres the text across the page, and y = 595/2 = 297.5.
			cb.showTextAligned(PdfContentByte.ALIGN_CENTER, textMember,
					PageSize.A4.getHeight() / 2,
					PageSize.A4.getWidth() / 2 - 0, 0); // use code to align
														// center page
			cb.endText();

			// Module position
			cb.beginText();
			cb.setFontAndSize(bf_helv_bold, 26); // Font and Font size of module
			// This sits 100pt below the name, at y = 197.5.
			cb.showTextAligned(PdfContentByte.ALIGN_CENTER, textModule,
					PageSize.A4.getHeight() / 2,
					PageSize.A4.getWidth() / 2 - 100, 0);
			cb.endText();

			// Date position
			cb.beginText();
			cb.setFontAndSize(bf_helv, 16); // Font and Font size of date
			// This sits 200pt below the name, at y = 97.5.
			cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "Date : " + textDate,
					PageSize.A4.getHeight() / 2,
					PageSize.A4.getWidth() / 2 - 200, 0);
			cb.endText();

			//
			// AddText image to pdf preceded by text
			//

			if (print_accreditted == true) {

				// add image
				Image image = Image.getInstance(templateImage);
				// The logo is fixed at 100 by 45 points, with its lower-left corner 35pt from the
				// page's left and bottom edges.
				image.scaleAbsolute(100, 45);
				image.setAbsolutePosition(35, 35);
				cb.addImage(image);

				// add div and text to side of image
				ColumnText ct = new ColumnText(cb);
				Phrase myTextA = new Phrase(textAccredNum, font_bf_arial);
				Phrase myTextB = new Phrase(textAccred, font_bf_arial);
				ct.setSimpleColumn(myTextA, 148, 60, 380, 10, 8, Element.ALIGN_LEFT);
				// Text wraps within x 148 to 400 and y 30 to 80, with 8pt leading. Lines that do
				// not fit are not drawn.
				ct.setSimpleColumn(myTextB, 148, 80, 400, 30, 8, Element.ALIGN_LEFT);
				ct.go();
			}

			docReader.close();
			docStamper.close();

		} catch (DocumentException e) {
			// Partial bytes are discarded, so callers get either a complete PDF or an empty
			// stream. Callers should check size() before use.
			baosPDF.reset();
		} catch (IOException e) {
			baosPDF.reset();
		} catch (NullPointerException e) {
			baosPDF.reset();
		}

		return baosPDF;

	} // end generatePDFDocBytes

	// convert hex to rgb values
	public static int[] hex2Rgb(String colorStr) {
		// Expects exactly "#rrggbb". A shorter string throws StringIndexOutOfBoundsException, and
		// non-hex digits throw NumberFormatException.
		int[] rgb = { Integer.valueOf(colorStr.substring(1, 3), 16),
				Integer.valueOf(colorStr.substring(3, 5), 16),
				Integer.valueOf(colorStr.substring(5, 7), 16) };
		return rgb;
	}

}
