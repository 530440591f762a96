// Stand-in for the SOAP registration service that Main posts to.
import com.sun.net.httpserver.HttpServer
import javax.xml.xpath.XPathFactory
import org.xml.sax.InputSource

class SoapServer {

    static HttpServer start(int port, String user, String password) {
        List<String> messages = []
        String expected = "Basic ${Base64.encoder.encodeToString("${user}:${password}".bytes)}"
        HttpServer server = HttpServer.create(new InetSocketAddress('127.0.0.1', port), 0)
        server.createContext('/') { exchange ->
            int status = 401
            String body = 'Acesso negado'
            if (exchange.requestHeaders.getFirst('Authorization') == expected) {
                String text = exchange.requestBody.text
                try {
                    String name = XPathFactory.newInstance().newXPath().evaluate(
                            "local-name(/*/*[local-name()='Body']/*[1])", new InputSource(new StringReader(text)))
                    messages << text
                    status = 200
                    body = "<protocolo>${messages.size()}</protocolo><mensagem>${name}</mensagem>"
                } catch (e) {
                    status = 500
                    body = 'XML mal formado'
                }
            }
            if (status != 200) {
                body = "<s:Fault><faultcode>s:Client</faultcode><faultstring>${body}</faultstring></s:Fault>"
            }
            exchange.responseHeaders.set('Content-Type', 'text/xml')
            exchange.sendResponseHeaders(status, 0)
            exchange.responseBody << "<?xml version='1.0' encoding='UTF-8'?><s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body>${body}</s:Body></s:Envelope>"
            exchange.close()
        }
        server.start()
        server
    }

    static void main(String... args) {
        println "SoapServer na porta ${start(args[0] as int, args[1], args[2]).address.port}"
    }
}
