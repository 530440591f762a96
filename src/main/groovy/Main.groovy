/*
 * Posts an XML file to a SOAP endpoint with HTTP Basic authentication and prints the reply. main
 * checks the argument count and encodes the credentials. It then verifies that the file exists,
 * builds a POST request and executes it synchronously. Finally it prints the response body with
 * the XML declaration removed.
 */
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class Main {

    static void main(String... args) {
        // Four arguments are needed: file path, user, password and URL; fewer prints usage and
        // exits.
        if (args.length < 4){
            println '''
                       São necessários três argumentos para execução:
                       1 - O caminho do arquivo com a mensagem"
                       2 - Usuário de autenticação"
                       3 - Senha de autenticação
                       4 - URL
                   '''
            return
        }
        OkHttpClient client = new OkHttpClient().newBuilder().build()
        MediaType mediaType = MediaType.parse("text/xml")

        File file = new File(args[0])
        // For user "a" and password "b", the string "a:b" encodes to "YTpi".
        String token = Base64.encoder.encodeToString("${args[1]}:${args[2]}".bytes)
        if (!file.exists()){
            println "O arquivo ${file.absolutePath} não existe"
            return
        }

        RequestBody body = RequestBody.create(file, mediaType)
        Request request = new Request.Builder()
                .url(args[3])
                .method("POST", body)
                .addHeader("Content-Type", "text/xml")
                .addHeader("SOAPAction", "http://integracao-res.unimed.com.br/schemas/servico/envio/resultado-exame/padrao-unimed/RegistroResultadoExamePadrao/RegistroResultadoExameOperation")
                .addHeader("Authorization", "Basic ${token}")
                .build()
        Response response = null
        try {
            // execute blocks until a response arrives; an IOException leaves response null.
            response = client.newCall(request).execute()
        }catch (IOException e){
            e.printStackTrace()
        }
        // A null response means the call failed, so nothing is printed.
        if (response == null){
            return
        }

        // Strip the XML declaration before printing the response
        def xmlString =  response.body().string().replace("<?xml version='1.0' encoding='UTF-8'?>",'')
        // Only a declaration written exactly with single quotes is removed.
        println xmlString
    }

}
