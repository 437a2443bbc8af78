[
  {"category": "Boletos", "q": "¿Dónde veo mis boletos?", "a": "En la sección Mis compras, pestaña Boletos."},
  {"category": "Boletos", "q": "¿Puedo vincular una compra de taquilla?", "a": "Sí, con el código de compra y el código de barras de un boleto."},
  {"category": "Monedero", "q": "¿Cómo recargo mi monedero?", "a": "En las taquillas del estadio, mostrando tu código QR."}
]
